/*
 * Sign-up screen that colors its views from the theme in GlobalObject.layout and binds a
 * RegistrationViewModel. Each LoginUser emitted by the view model is checked in turn: name, email
 * and password must not be empty, and the password field must hold at least 6 characters. Only
 * when every check passes is the loading animation shown and the registration response observed. A
 * response of "ok" in any letter case logs a sign_up event and shows a success message; any other
 * response is shown as the message. The sign-in link closes this screen and opens LoginActivity.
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
import com.lorvinix.viewmodel.RegistrationViewModel;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.databinding.ActivityRegistrationBinding;

import java.util.Objects;

public class RegistrationActivity extends AppCompatActivity {

    private ActivityRegistrationBinding binding;
    private RegistrationViewModel registrationViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        registrationViewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_registration);
        binding.setLifecycleOwner(this);
        binding.setRegistrationViewModel(registrationViewModel);
        binding.setRegistrationActivity(this);

        // Each color is a string from the theme turned into a color int by Utils.getParseColor.
        binding.rootLayout.setBackgroundColor(Utils.getParseColor(GlobalObject.layout.windowBackground()));
        binding.registerLabel.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        binding.aboutRegisterLabel.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        binding.registerbtn.setBackgroundColor(Utils.getParseColor(GlobalObject.layout.getAccentColor()));
        binding.signInLink.setTextColor(Utils.getParseColor(GlobalObject.layout.getAccentColor()));
        binding.tandcLabel.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        binding.alreadyacclabel.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));

        // Runs every time the view model publishes a user; a null user throws in requireNonNull.
        registrationViewModel.getUser().observe(this, new Observer<LoginUser>() {
            @Override
            public void onChanged(LoginUser loginUser) {
                // The checks do not stop at the first failure: every failing field gets its error,
                // and since each one requests focus, the last failing field ends up focused.
                boolean cancel = false;
                if (TextUtils.isEmpty(Objects.requireNonNull(loginUser).getUserName())) {
                    binding.etName.setError("Please Enter UserName");
                    binding.etName.requestFocus();
                    cancel = true;
                }
                if (TextUtils.isEmpty(Objects.requireNonNull(loginUser).getUserName())) {
                    binding.etName.setError("Please Enter UserName");
                    binding.etName.requestFocus();
                    cancel = true;
                }

                if (TextUtils.isEmpty(Objects.requireNonNull(loginUser).getEmail())) {
                    binding.etEmail.setError("Enter an E-Mail Address");
                    binding.etEmail.requestFocus();
                    cancel = true;
                }
                if (TextUtils.isEmpty(Objects.requireNonNull(loginUser).getPassword())) {
                    binding.etPassword.setError("Enter a Password");
                    binding.etPassword.requestFocus();
                    cancel = true;
                }
                // Measures the text in the password field rather than loginUser's password;
                // "abcdef" (6 characters) passes, and "abcde" (5) fails.
                if (binding.etPassword.length() < 6) {
                    binding.etPassword.setError("Enter at least 6 Character password");
                    binding.etPassword.requestFocus();
                    cancel = true;
                }
                if (!cancel) {
                    binding.loadingAnim.setVisibility(View.VISIBLE);
                    // The response is observed only after validation passes; "ok" is compared
                    // ignoring case, so "OK" also counts as success.
                    registrationViewModel.getRegistrationResponse().observe(RegistrationActivity.this, new Observer<String>() {
                        @Override
                        public void onChanged(String response) {
                            binding.loadingAnim.setVisibility(View.GONE);
                            if(response.equalsIgnoreCase("ok")) {
                                EventTrackingManager.getEventTrackingManager(RegistrationActivity.this).trackClickedItem("sign_up", null, false, null);
                                Utilities.showMsg("Account created successfully!", RegistrationActivity.this, RegistrationActivity.this, true);
                            } else {
                                Utilities.showMsg(response, RegistrationActivity.this, RegistrationActivity.this, false);
                            }
                        }
                    });
                }
            }
        });
    }

    public void onSignInLinkClick() {
        // finish only marks this activity to close, so the startActivity call after it still runs
        // from this activity.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
