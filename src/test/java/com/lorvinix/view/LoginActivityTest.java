/*
 * Drives LoginActivity through its form as a user would, then checks the result dialog, the static
 * user fields in GlobalObject and the hits on the rule's server. logIn, shownDialog and tapOk are
 * static so that MoreFragmentTest can reuse them to log in from its own flow. Each test starts
 * from uid 0 on a freshly built activity.
 */
package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private LoginActivity activity;

    @Before
    public void start() {
        // uid 0 is the state the failure test expects to remain after a refused login, so it is
        // set before every test.
        GlobalObject.uid = 0;
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types into the form and taps the log-in button, as a user would. */
    static void logIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        // The click only sends the request; the answer arrives later, which is why callers wait
        // through shownDialog.
        activity.findViewById(R.id.loginBtn).performClick();
    }

    /** Waits for the result dialog and returns it. */
    static AlertDialog shownDialog() {
        // getLatestAlertDialog is null until a dialog shows, so this waits for the login answer
        // and returns that same dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the dialog's OK. */
    static void tapOk(AlertDialog dialog) {
        // Idling the main looper lets work posted by the OK handler, such as finishing the
        // activity, run before the assertions that follow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives null when the field has no error set, so a field the form accepted compares equal to
     * null.
     */
    private String error(int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void goodCredentialsLogInAndTrackSignUp() {
        logIn(activity, "dana@example.com", "secret12");

        AlertDialog dialog = shownDialog();
        assertEquals("Login successful", shadowOf(dialog).getMessage().toString());
        // uid 12 and name "Dana" come from the server's answer for these credentials.
        assertEquals(12, GlobalObject.uid);
        assertEquals("Dana", GlobalObject.uname);
        // The sign_up hit may arrive after the dialog, so the test waits for any newlog hit that
        // carries actiontype=sign_up.
        await(() -> standIn.server.hits("newlog").stream().anyMatch(hit -> hit.contains("actiontype=sign_up")));
        tapOk(dialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badCredentialsShowTheServersMessage() {
        logIn(activity, "dana@example.com", "wrong-pass");

        AlertDialog dialog = shownDialog();
        assertEquals("Invalid email or password", shadowOf(dialog).getMessage().toString());
        assertEquals(0, GlobalObject.uid);
        // After a refusal the form is usable again: the button is enabled, the loading animation
        // is hidden, and OK keeps the activity open.
        assertTrue(activity.findViewById(R.id.loginBtn).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingAnim).getVisibility());
        tapOk(dialog);
        assertFalse(activity.isFinishing());

        // The register link starts RegistrationActivity and finishes the login screen.
        activity.findViewById(R.id.registerLink).performClick();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fieldChecksRefuseTheFormBeforeAnyRequest() {
        // The checks run in order: an empty email is reported first, then an empty password, then
        // one of 5 characters, under the minimum of 6. No dialog means none of these reached a
        // request.
        logIn(activity, "", "");
        assertEquals("Enter Username", error(R.id.etEmail));

        logIn(activity, "dana@example.com", "");
        assertEquals("Enter a Password", error(R.id.etPassword));

        logIn(activity, "dana@example.com", "abcde");
        assertEquals("Enter at least 6 Character password", error(R.id.etPassword));
        assertTrue(activity.findViewById(R.id.loginBtn).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingAnim).getVisibility());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
