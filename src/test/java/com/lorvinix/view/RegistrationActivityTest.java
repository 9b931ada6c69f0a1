/*
 * Drives the registration screen in Robolectric. A helper builds a fresh activity, fills name,
 * email and password, and taps register. The one test checks three things in turn: the field
 * errors for an empty form, the success dialog and sign-up log for a new account, and the refusal
 * when the same email registers again.
 */
package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Each call builds a new activity, so the three registrations share no view state. The click
     * comes after all three fields are set.
     */
    private static RegistrationActivity register(String name, String email, String password) {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etName)).setText(name);
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.registerbtn).performClick();
        return activity;
    }

    /**
     * A field with no error returns null, and String.valueOf gives the text "null" for it rather
     * than throwing.
     */
    private static String error(RegistrationActivity activity, int field) {
        return String.valueOf(((EditText) activity.findViewById(field)).getError());
    }

    @Test
    public void registrationCreatesTheAccountOnce() {
        RegistrationActivity empty = register("", "", "");
        assertEquals("Please Enter UserName", error(empty, R.id.etName));
        assertEquals("Enter an E-Mail Address", error(empty, R.id.etEmail));
        assertEquals("Enter at least 6 Character password", error(empty, R.id.etPassword));

        RegistrationActivity activity = register("Robin", "robin@example.com", "robin123");
        AlertDialog dialog = LoginActivityTest.shownDialog();
        assertEquals("Account created successfully!", shadowOf(dialog).getMessage().toString());
        // The sign-up log is a separate request, so the test waits for a "newlog" hit carrying
        // actiontype=sign_up.
        await(() -> standIn.server.hits("newlog").stream().anyMatch(hit -> hit.contains("actiontype=sign_up")));
        LoginActivityTest.tapOk(dialog);
        assertTrue(activity.isFinishing());

        // The same email again must be refused once the server has answered.
        register("Robin", "robin@example.com", "robin123");
        await(() -> shadowOf(LoginActivityTest.shownDialog()).getMessage().toString()
                .equals("This email is already registered"));
    }
}
