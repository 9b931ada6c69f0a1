/*
 * Hand-written data binding for the registration screen. The constructor looks up each view and
 * attaches text watchers for name, e-mail and password. Each setter stores its object and calls
 * rebind, and applyBindings sets the two click listeners from the objects stored when it runs.
 * setVariable routes generic variable ids to those setters. Text watchers are attached once and
 * read the view model lazily, while click listeners are set again on every apply.
 */
package com.jalnevia.filmrise.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.jalnevia.filmrise.BR;
import com.jalnevia.filmrise.R;
import com.lorvinix.view.RegistrationActivity;
import com.lorvinix.viewmodel.RegistrationViewModel;

/**
 * Binding of activity_registration.xml, written by hand since no data-binding processor runs:
 * name, e-mail and password go two-way into RegistrationViewModel's fields, the register button
 * calls RegistrationViewModel.onClick and the sign-in link
 * RegistrationActivity.onSignInLinkClick.
 */
public class ActivityRegistrationBinding extends HandWrittenBinding {
    public final TextView aboutRegisterLabel;
    public final TextView alreadyacclabel;
    public final EditText etEmail;
    public final EditText etName;
    public final EditText etPassword;
    public final LottieAnimationView loadingAnim;
    public final Button registerbtn;
    public final TextView registerLabel;
    public final ScrollView rootLayout;
    public final TextView signInLink;
    public final TextView tandcLabel;
    private RegistrationViewModel mRegistrationViewModel;
    private RegistrationActivity mRegistrationActivity;

    public ActivityRegistrationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        aboutRegisterLabel = root.findViewById(R.id.aboutRegisterLabel);
        alreadyacclabel = root.findViewById(R.id.alreadyacclabel);
        etEmail = root.findViewById(R.id.etEmail);
        etName = root.findViewById(R.id.etName);
        etPassword = root.findViewById(R.id.etPassword);
        loadingAnim = root.findViewById(R.id.loadingAnim);
        registerbtn = root.findViewById(R.id.registerbtn);
        registerLabel = root.findViewById(R.id.registerLabel);
        rootLayout = root.findViewById(R.id.rootLayout);
        signInLink = root.findViewById(R.id.signInLink);
        tandcLabel = root.findViewById(R.id.tandcLabel);
        // Each supplier reads mRegistrationViewModel when it is called, not now, so watchers
        // attached here reach a view model set later; while none is set it yields null.
        etName.addTextChangedListener(new TwoWayText(() -> mRegistrationViewModel == null ? null : mRegistrationViewModel.name));
        etEmail.addTextChangedListener(new TwoWayText(() -> mRegistrationViewModel == null ? null : mRegistrationViewModel.emailAddress));
        etPassword.addTextChangedListener(new TwoWayText(() -> mRegistrationViewModel == null ? null : mRegistrationViewModel.password));
    }

    public void setRegistrationViewModel(RegistrationViewModel registrationViewModel) {
        mRegistrationViewModel = registrationViewModel;
        rebind();
    }

    public void setRegistrationActivity(RegistrationActivity registrationActivity) {
        mRegistrationActivity = registrationActivity;
        rebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids other than the two variables return false, telling the caller this binding does not
        // hold that variable.
        if (variableId == BR.registrationViewModel) {
            setRegistrationViewModel((RegistrationViewModel) variable);
        } else if (variableId == BR.registrationActivity) {
            setRegistrationActivity((RegistrationActivity) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void applyBindings() {
        // Copied into locals so each listener keeps the object present at this apply, even if a
        // setter later changes the field.
        RegistrationViewModel registrationViewModel = mRegistrationViewModel;
        RegistrationActivity registrationActivity = mRegistrationActivity;
        // A null view model or activity clears the listener instead of leaving one bound to an
        // object that was removed.
        registerbtn.setOnClickListener(registrationViewModel == null ? null : v -> registrationViewModel.onClick());
        signInLink.setOnClickListener(registrationActivity == null ? null : v -> registrationActivity.onSignInLinkClick());
    }
}
