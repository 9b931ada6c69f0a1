/*
 * Shows the login form, themed from GlobalObject.layout, and validates the input each time the
 * view model's user LiveData changes. A valid form shows the loading animation and subscribes to
 * the view model's login response, which ends the attempt with a success or failure message. A
 * validation error instead stops the animation and re-enables the button.
 */
package com.lorvinix.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lorvinix.model.LoginUser;
import com.lorvinix.utility.Utilities;
import com.lorvinix.utility.Utils;
import com.lorvinix.viewmodel.LoginViewModel;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.databinding.ActivityloginBinding;

import java.util.Objects;

public class LoginActivity extends AppCompatActivity {

    private LoginViewModel loginViewModel;
    private ActivityloginBinding binding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylogin);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // The binding takes this activity as lifecycle owner so LiveData expressions in the layout
        // update, and it receives this activity so the layout can call onRegisterClick.
        binding = DataBindingUtil.setContentView(this, R.layout.activitylogin);
        binding.setLifecycleOwner(this);
        binding.setLoginViewModel(loginViewModel);
        binding.setLoginActivity(this);
        setColors();


        loginViewModel.getUser().observe(this, new Observer<LoginUser>() {
            @Override
            public void onChanged(LoginUser loginUser) {

                // Checks run in order: email, password, then length, and each failure stops the
                // loading animation and re-enables the button. requireNonNull throws
                // NullPointerException on a null user.
                if (TextUtils.isEmpty(Objects.requireNonNull(loginUser).getEmail())) {
                    binding.etEmail.setError("Enter Username");
                    binding.etEmail.requestFocus();
                    binding.loadingAnim.setVisibility(View.GONE);
                    binding.loginBtn.setEnabled(true);

                } else if (TextUtils.isEmpty(Objects.requireNonNull(loginUser).getPassword())) {
                    binding.etPassword.setError("Enter a Password");
                    binding.etPassword.requestFocus();
                    binding.loadingAnim.setVisibility(View.GONE);
                    binding.loginBtn.setEnabled(true);
                } else if (binding.etPassword.length() < 6) {
                    // The length comes from the password field rather than the model; "abc12" has
                    // 5 characters and gets this error.
                    binding.etPassword.setError("Enter at least 6 Character password");
                    binding.etPassword.requestFocus();
                    binding.loadingAnim.setVisibility(View.GONE);
                    binding.loginBtn.setEnabled(true);
                } else {
                    binding.loadingAnim.setVisibility(View.VISIBLE);
                    // A null response means no result yet and is ignored. True shows the success
                    // message and tracks a sign_up event, and false shows GlobalObject.loginMsg.
                    loginViewModel.getLoginResponse().observe(LoginActivity.this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isLoggedIn) {
                            if(isLoggedIn == null) return;
                            binding.loginBtn.setEnabled(true);
                            binding.loadingAnim.setVisibility(View.GONE);
                            if(isLoggedIn){
                                Utilities.showMsg("Login successful", LoginActivity.this, LoginActivity.this, true);


                                EventTrackingManager.getEventTrackingManager(LoginActivity.this)
                                        .trackClickedItem("sign_up", null,
                                                false, null);
                            }else {
                                Utilities.showMsg(GlobalObject.loginMsg, LoginActivity.this, LoginActivity.this, false);
                            }
                        }
                    });
                }

            }
        });

    }


    /**
     * Each color string from GlobalObject.layout is parsed with Utils.getParseColor: the primary
     * text color goes to labels, inputs and hints, and the accent color to the button and the
     * register link.
     */
    private void setColors() {
        binding.registerLabel.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        binding.rootLayout.setBackgroundColor(Utils.getParseColor(GlobalObject.layout.windowBackground()));
        binding.aboutLoginLabel.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        binding.loginBtn.setBackgroundColor(Utils.getParseColor(GlobalObject.layout.getAccentColor()));
        binding.registerLink.setTextColor(Utils.getParseColor(GlobalObject.layout.getAccentColor()));
        binding.registerLink.setHintTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        binding.etEmail.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        binding.etEmail.setHintTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        binding.etPassword.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        binding.etPassword.setHintTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        binding.dontAccLabel.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        binding.forgotPassword.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
    }

    public void onRegisterClick() {
        // Finishing first removes the login screen, so going back from registration does not
        // return here.
        finish();
        startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
    }


}
