package com.jalnevia.filmrise;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/**
 * Starts the server stand-in on a free loopback port for one test, points the app at it and does
 * the host's step that Robolectric leaves out: starting the manifest's content providers. Each
 * test gets a new Application, as a new process of the app would.
 */
public class StandIn extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Exception {
        // The view-model factory keeps the first Application it was given; each test has its own.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // Play services reads the manifest's version once per process and keeps it; a read by a
        // library's background thread between two tests finds no meta-data and would leave 0 for
        // every later test. Each test reads it anew, before anything of the app runs.
        Field versionRead = Class.forName("com.google.android.gms.common.internal.zzt").getDeclaredField("zzb");
        versionRead.setAccessible(true);
        versionRead.set(null, false);
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        GlobalObject.setServerUrl(server.baseUrl());
        String authority = RuntimeEnvironment.getApplication().getPackageName();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, authority + ".firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, authority + ".FacebookInitProvider");
    }

    /**
     * Stops the server and lets the answers still under way reach this test, not the next one.
     */
    @Override
    protected void after() {
        server.stop();
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
    }

    /**
     * Runs the main looper until the condition holds, for up to ten seconds of real time.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            pause();
        }
        fail("condition not met in time");
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
