/*
 * Each setter stores its variable and calls rebind(), which marks the binding pending and asks the
 * runtime for a pass of applyBindings(). That pass reads MoreDetails from the view model and
 * registers it in observed slot 0, so a property change on it reaches onFieldChange() and
 * schedules another pass. Which controls show follows from two flags of the details, and the
 * buttons forward clicks to whichever MoreFragment is bound at that pass.
 */
package com.jalnevia.filmrise.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.jalnevia.filmrise.BR;
import com.jalnevia.filmrise.R;
import com.lorvinix.model.MoreDetails;
import com.lorvinix.view.MoreFragment;
import com.lorvinix.viewmodel.MoreFragmentViewModel;

/**
 * Binding of fragment_more.xml, written by hand since no data-binding processor runs. It shows
 * the view model's MoreDetails and rebinds on each of its changes: the user name; log-in and
 * register while the guest links are shown; log-out and the favourites count for a signed-in
 * user, both only when log-in is enabled. The buttons call MoreFragment.
 */
public class FragmentMoreBinding extends HandWrittenBinding {
    public final TextView moreFavourites;
    public final Button moreLogin;
    public final Button moreLogout;
    public final Button moreRegister;
    public final TextView moreUserName;
    private MoreFragmentViewModel mMoreFragmentViewModel;
    private MoreFragment mMoreFragment;

    public FragmentMoreBinding(DataBindingComponent bindingComponent, View root) {
        // One observed field slot, the one applyBindings() fills with the current MoreDetails.
        super(bindingComponent, root, 1);
        moreFavourites = root.findViewById(R.id.moreFavourites);
        moreLogin = root.findViewById(R.id.moreLogin);
        moreLogout = root.findViewById(R.id.moreLogout);
        moreRegister = root.findViewById(R.id.moreRegister);
        moreUserName = root.findViewById(R.id.moreUserName);
    }

    public void setMoreFragmentViewModel(MoreFragmentViewModel moreFragmentViewModel) {
        mMoreFragmentViewModel = moreFragmentViewModel;
        rebind();
    }

    public void setMoreFragment(MoreFragment moreFragment) {
        mMoreFragment = moreFragment;
        rebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.moreFragmentViewModel) {
            setMoreFragmentViewModel((MoreFragmentViewModel) variable);
        } else if (variableId == BR.moreFragment) {
            setMoreFragment((MoreFragment) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void applyBindings() {
        MoreFragmentViewModel viewModel = mMoreFragmentViewModel;
        MoreFragment moreFragment = mMoreFragment;
        // Passing null to updateRegistration drops the observer on any earlier details; with no
        // details the views keep what an earlier pass set.
        MoreDetails details = viewModel == null ? null : viewModel.getMoreDetails();
        updateRegistration(0, details);
        if (details != null) {
            // Both flags need log-in enabled: enabled with the guest links shown gives guest true
            // and member false, so log-in and register show and log-out and favourites hide, while
            // log-in disabled hides all four.
            boolean guest = details.getIsLoginEnabled() && details.getIsShowRegLog();
            boolean member = details.getIsLoginEnabled() && !details.getIsShowRegLog();
            moreUserName.setText(details.getUserName());
            // viewModel cannot be null here, since details came from it; the count is formatted
            // into the favourites_count string.
            moreFavourites.setText(getRoot().getResources().getString(R.string.favourites_count, viewModel.getFavouriteCount()));
            moreFavourites.setVisibility(member ? View.VISIBLE : View.GONE);
            moreLogout.setVisibility(member ? View.VISIBLE : View.GONE);
            moreLogin.setVisibility(guest ? View.VISIBLE : View.GONE);
            moreRegister.setVisibility(guest ? View.VISIBLE : View.GONE);
        }
        // Listeners are set again on each pass, and removed while no fragment is bound.
        moreLogin.setOnClickListener(moreFragment == null ? null : v -> moreFragment.onLoginClick());
        moreRegister.setOnClickListener(moreFragment == null ? null : v -> moreFragment.onRegisterClick());
        moreLogout.setOnClickListener(moreFragment == null ? null : v -> moreFragment.onLogoutClick());
    }

    /**
     * Any change of the shown MoreDetails rebinds the screen.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Setting dirty makes hasPendingBindings() true, without which executePendingBindings()
        // would skip the pass that the true result asks the runtime for.
        dirty = true;
        return true;
    }
}
