/*
 * Keeps one screening server for the running tests, points the application at it, and offers a
 * polling wait for asynchronous results. start replaces any running server. server returns the
 * current one so tests can stop it or read what it stored.
 */
package com.elsania.eyehealth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elsania.eyehealth.base.SgApp;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.ScreeningServer;

/** The screening-server stand-in (stubs/server) for tests, with the app pointed at it. */
public final class TestServer {

    /**
     * Shared by all tests in the JVM; null until the first start.
     */
    private static ScreeningServer server;

    private TestServer() {
    }

    /** Starts a fresh server (the data file, nothing stored) on a free port; returns the app's base URL. */
    public static String start() {
        if (server != null) {
            server.stop();
        }
        try {
            // Port 0 lets the system choose a free port, which port() reports for the URL.
            server = ScreeningServer.start(0, Paths.get("stubs/server/data.txt"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String url = "http://127.0.0.1:" + server.port() + "/";
        ((SgApp) RuntimeEnvironment.getApplication()).initService(url);
        return url;
    }

    public static ScreeningServer server() {
        return server;
    }

    /** Idles the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Counted, not timed: Robolectric's clock does not move on its own.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked right after each idle, so results posted to the main looper
            // are seen before sleeping.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 10 s");
    }
}
