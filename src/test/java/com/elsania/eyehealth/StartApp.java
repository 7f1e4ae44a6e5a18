/*
 * Runs the app once outside the normal suite to produce screenshots. It optionally redirects SgApp
 * to a given server, launches whatever activity the manifest marks as launcher, and renders it
 * with native graphics at a fixed screen size. Given credentials, it also logs in and captures the
 * next screen. System properties choose the server and the account, and progress is printed to
 * standard output.
 */
package com.elsania.eyehealth;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elsania.eyehealth.base.SgApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * "Start" the app: Robolectric creates the Application named in the manifest, this points it at
 * the screening server given by -Dserver (SgApp.initService), launches the manifest's MAIN/LAUNCHER
 * activity and writes target/screens/start.png. With -Duser and -Dpassword it also logs in and
 * writes target/screens/main.png of the screen that follows.
 * Not part of `mvn test` (excluded in the pom); run with `mvn -B -Pstart test -Dserver=URL`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // An empty or missing server property leaves the app's configured server untouched.
        String server = System.getProperty("server", "");
        if (!server.isEmpty()) {
            ((SgApp) app).initService(server);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        System.out.println("Launcher: " + launch.getComponent().getClassName());

        // The launcher class is loaded by name from the intent, so this works for whichever
        // activity the manifest declares; the cast is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Idling runs what setup left queued on the main looper before the capture.
        shadowOf(Looper.getMainLooper()).idle();

        File png = Screens.capture(activity, "start.png");
        System.out.println("Screenshot: " + png.getAbsolutePath());

        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            ((EditText) activity.findViewById(R.id.et_username)).setText(user);
            ((EditText) activity.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.btn_login).performClick();
            Intent next = null;
            // The login result comes back asynchronously, so the loop idles and sleeps 20 ms up to
            // 500 times, about 10 s, until an activity start is recorded.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull("login opened no screen", next);
            // Robolectric only records the intent, so the next screen is built from it by hand
            // before it is captured.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("After login: " + screen.getClass().getName() + " " + Screens.capture(screen, "main.png").getAbsolutePath());
        }
    }
}
