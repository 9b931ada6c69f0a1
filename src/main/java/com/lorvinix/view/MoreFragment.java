package com.lorvinix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.databinding.FragmentMoreBinding;
import com.lorvinix.viewmodel.MoreFragmentViewModel;

/**
 * The More tab: the user's name or "Guest", log-in and registration for guests when log-in is
 * enabled, log-out and the favourites count for a signed-in user.
 */
public class MoreFragment extends Fragment {

    private MoreFragmentViewModel moreFragmentViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        moreFragmentViewModel = ViewModelProviders.of(this).get(MoreFragmentViewModel.class);
        FragmentMoreBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_more, container, false);
        binding.setMoreFragmentViewModel(moreFragmentViewModel);
        binding.setMoreFragment(this);
        return binding.getRoot();
    }

    /**
     * The user may have logged in or out on another screen meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        moreFragmentViewModel.notifyDataChanged();
    }

    public void onLoginClick() {
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    public void onRegisterClick() {
        startActivity(new Intent(getContext(), RegistrationActivity.class));
    }

    public void onLogoutClick() {
        moreFragmentViewModel.logoutUser();
        moreFragmentViewModel.notifyDataChanged();
    }
}
