package com.jalnevia.filmrise;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import stub.server.StubServer;

/**
 * Starts the server stand-in on a free loopback port for one test and points the app at it.
 */
public class StandIn extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(0);
        GlobalObject.setServerUrl(server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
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
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }
}
