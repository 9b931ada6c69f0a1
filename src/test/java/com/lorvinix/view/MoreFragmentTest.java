/*
 * Walks MoreFragment through guest, logged-in and logged-out states. Setup calls MainRepository
 * directly to log Dana in, add video 101 to her favourites on the server and log out, so the
 * fragment opens as a guest. The fragment sits in a bare AppCompatActivity; logging in goes
 * through a real LoginActivity built from the intent that the fragment starts, with the host
 * paused and then resumed around it.
 */
package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.StandIn;
import com.lorvinix.MainRepository;
import com.lorvinix.model.ObjectVideo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /**
     * The rule's server keeps the favourite added during setup, which the later login is expected
     * to bring back as one entry in favoriteList.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set once the fragment is committed; text and visibility read views from it.
     */
    private View screen;

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void showsGuestThenTheUserAfterLogInThenGuestAfterLogout() {
        // Dana has one favourite on the server.
        Application app = RuntimeEnvironment.getApplication();
        MainRepository repository = MainRepository.getInstance(app);
        Map<String, String> params = new HashMap<>();
        params.put("user", "dana@example.com");
        params.put("pass", "secret12");
        LiveData<Boolean> loggedIn = repository.getLoginResponse(params);
        // The login answer is read by polling the LiveData's value until it is TRUE.
        await(() -> Boolean.TRUE.equals(loggedIn.getValue()));
        ObjectVideo video = new ObjectVideo();
        video.id = "101";
        // The LiveData is fetched before addToFavorite, so the wait reads the answer to this call,
        // given as the string "true".
        LiveData<String> added = repository.getIsFavAdded();
        repository.addToFavorite(video);
        await(() -> "true".equals(added.getValue()));
        repository.logoutUser();
        // enableLogin is set after logging out, and the guest checks below expect the Login and
        // Register entries to be visible.
        GlobalObject.enableLogin = true;

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MoreFragment fragment = new MoreFragment();
        // commitNow builds the fragment's view right away, so getView is not null on the next
        // line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        screen = fragment.getView();
        await(() -> text(R.id.moreUserName).equals("Guest"));
        assertEquals(View.VISIBLE, visibility(R.id.moreLogin));
        assertEquals(View.VISIBLE, visibility(R.id.moreRegister));
        assertEquals(View.GONE, visibility(R.id.moreLogout));
        assertEquals(View.GONE, visibility(R.id.moreFavourites));

        // getNextStartedActivity takes the registration intent off the queue, so the next read
        // returns the login intent.
        screen.findViewById(R.id.moreRegister).performClick();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.moreLogin).performClick();
        Intent login = shadowOf(host.get()).getNextStartedActivity();
        // The host is paused while LoginActivity is in front and resumed after it finishes; the
        // fragment is expected to show Dana only after that resume.
        host.pause();
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        LoginActivityTest.logIn(loginActivity, "dana@example.com", "secret12");
        LoginActivityTest.tapOk(LoginActivityTest.shownDialog());
        assertTrue(loginActivity.isFinishing());
        // One favourite is expected, the single one added during setup, loaded again by the login.
        await(() -> GlobalObject.favoriteList.size() == 1);
        host.resume();

        await(() -> text(R.id.moreUserName).equals("Dana"));
        assertEquals("Favourites: 1", text(R.id.moreFavourites));
        assertEquals(View.VISIBLE, visibility(R.id.moreLogout));
        assertEquals(View.GONE, visibility(R.id.moreLogin));
        assertEquals(View.GONE, visibility(R.id.moreRegister));

        // Logging out resets uid to 0 and brings back the guest layout.
        screen.findViewById(R.id.moreLogout).performClick();
        await(() -> text(R.id.moreUserName).equals("Guest"));
        assertEquals(0, GlobalObject.uid);
        assertEquals(View.VISIBLE, visibility(R.id.moreLogin));
        assertEquals(View.GONE, visibility(R.id.moreLogout));
    }
}
