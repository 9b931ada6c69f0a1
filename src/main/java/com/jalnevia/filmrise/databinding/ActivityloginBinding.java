/*
 * Hand-written data binding for the login screen. The constructor looks up the views and attaches
 * text watchers for e-mail and password. Each setter stores its object and calls rebind, and
 * applyBindings sets the button and link click listeners from the objects stored when it runs.
 * setVariable maps the two variable ids to those setters.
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
import com.lorvinix.view.LoginActivity;
import com.lorvinix.viewmodel.LoginViewModel;

/**
 * Binding of activitylogin.xml, written by hand since no data-binding processor runs: the e-mail
 * and password go two-way into LoginViewModel's fields, the log-in button calls
 * LoginViewModel.onClick and the register link LoginActivity.onRegisterClick.
 */
public class ActivityloginBinding extends HandWrittenBinding {
    public final TextView aboutLoginLabel;
    public final TextView dontAccLabel;
    public final EditText etEmail;
    public final EditText etPassword;
    public final TextView forgotPassword;
    public final LottieAnimationView loadingAnim;
    public final Button loginBtn;
    public final TextView registerLabel;
    public final TextView registerLink;
    public final ScrollView rootLayout;
    private LoginViewModel mLoginViewModel;
    private LoginActivity mLoginActivity;

    public ActivityloginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        aboutLoginLabel = root.findViewById(R.id.aboutLoginLabel);
        dontAccLabel = root.findViewById(R.id.dontAccLabel);
        etEmail = root.findViewById(R.id.etEmail);
        etPassword = root.findViewById(R.id.etPassword);
        forgotPassword = root.findViewById(R.id.forgotPassword);
        loadingAnim = root.findViewById(R.id.loadingAnim);
        loginBtn = root.findViewById(R.id.loginBtn);
        registerLabel = root.findViewById(R.id.registerLabel);
        registerLink = root.findViewById(R.id.registerLink);
        rootLayout = root.findViewById(R.id.rootLayout);
        // The suppliers read mLoginViewModel each time they are called, so a view model set after
        // construction is still reached; before that they yield null.
        etEmail.addTextChangedListener(new TwoWayText(() -> mLoginViewModel == null ? null : mLoginViewModel.emailAddress));
        etPassword.addTextChangedListener(new TwoWayText(() -> mLoginViewModel == null ? null : mLoginViewModel.password));
    }

    public void setLoginViewModel(LoginViewModel loginViewModel) {
        mLoginViewModel = loginViewModel;
        rebind();
    }

    public void setLoginActivity(LoginActivity loginActivity) {
        mLoginActivity = loginActivity;
        rebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false so the caller knows this binding did not take the value.
        if (variableId == BR.loginViewModel) {
            setLoginViewModel((LoginViewModel) variable);
        } else if (variableId == BR.loginActivity) {
            setLoginActivity((LoginActivity) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void applyBindings() {
        // Local copies make each listener keep the object present at this apply rather than
        // reading the field on click.
        LoginViewModel loginViewModel = mLoginViewModel;
        LoginActivity loginActivity = mLoginActivity;
        // The method reference hands the clicked view to LoginViewModel.onClick, while the
        // register link's lambda drops it; a missing object clears the listener.
        loginBtn.setOnClickListener(loginViewModel == null ? null : loginViewModel::onClick);
        registerLink.setOnClickListener(loginActivity == null ? null : v -> loginActivity.onRegisterClick());
    }
}
