/*
 * Drives the login flow under Robolectric: tests build activities, fill and click their views, and
 * read results from started intents, toasts, dialogs and stored preferences. Tests that need the
 * network first call TestServer.start, which runs the screening server and points SgApp at it.
 * Login answers asynchronously, so results are awaited with TestServer.waitFor.
 * getNextStartedActivity removes the intent it returns, so each started screen can be read only
 * once.
 */
package com.elsania.eyehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elsania.common.util.SPUtils;
import com.elsania.device.analysize.util.AESSzUtils;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.activity.ChangePasswordActivity;
import com.elsania.eyehealth.common.activity.GuideActivity;
import com.elsania.eyehealth.common.activity.LoginActivity;
import com.elsania.eyehealth.main.MainActivity;
import com.elsania.eyehealth.main.UploadService;
import com.elsania.eyehealth.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Paths;

import server.ScreeningServer;

/** Start, login, main screen, guide, server connect dialog and relogin notice. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * shadowOf(app) reads this application's record of started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity login(String user, String password) {
        // Runs the login screen through its whole lifecycle, then types the credentials and
        // clicks; the server's answer comes later, so callers wait for its effect.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private Intent nextStarted() {
        // A one-slot array lets the lambda keep the intent it took, since asking again after the
        // wait would not return it.
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The manifest launches LoginActivity inside SgApp, and that screen shows the login button and
     * a version label.
     */
    @Test
    public void startShowsTheLoginForm() {
        assertTrue(app instanceof SgApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.version)).getText().toString().contains("v1.0"));
    }

    /**
     * The first account reaches MainActivity and fills DataCenter's user; the second account in
     * the server's data is sent to ChangePasswordActivity.
     */
    @Test
    public void loginOpensMainScreenOrPasswordChange() {
        TestServer.start();
        LoginActivity activity = login("zhangsan", "123456");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("zhangsan", DataCenter.getInstance().getUserData().getUser().getUsername());
        // kept encrypted, and read back to prefill the next login
        assertEquals("123456", AESSzUtils.decryptGetStuCard(SPUtils.getInstance().getString("passWord")));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("123456", ((EditText) again.findViewById(R.id.et_password)).getText().toString());

        login("lisi", "123456");
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * A wrong password shows the server's message as a toast and keeps the login screen open.
     */
    @Test
    public void wrongPasswordShowsTheServersMessage() {
        TestServer.start();
        LoginActivity activity = login("zhangsan", "wrong");
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * No server runs here: an empty password is refused before any request.
     */
    @Test
    public void emptyFieldIllegalCharactersAndStoredUser() throws Exception {
        login("zhangsan", "");
        assertEquals(app.getString(R.string.noempty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The new screen fills both fields from preferences, decrypting the stored password.
        SPUtils.getInstance().put("userName", "lisi");
        SPUtils.getInstance().put("passWord", AESSzUtils.encrypt("secret"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = activity.findViewById(R.id.et_username);
        assertEquals("lisi", user.getText().toString());
        assertEquals("secret", ((EditText) activity.findViewById(R.id.et_password)).getText().toString());
        // An appended text that breaks the username rule is dropped whole and the rule toast is
        // shown, while Chinese characters, underscore and digits are accepted.
        user.append("a-b");
        assertEquals("lisi", user.getText().toString());
        assertEquals(app.getString(R.string.rule), ShadowToast.getTextOfLatestToast());
        user.append("王_1");
        assertEquals("lisi王_1", user.getText().toString());
    }

    /**
     * RE_LOGIN set to true makes setup show the relogin reminder.
     */
    @Test
    public void reloginNoticeShows() {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("RE_LOGIN", true);
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertEquals(app.getString(R.string.reminder_relogin), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Setting up the main screen starts UploadService; the guide icon opens GuideActivity and the
     * mine tab's more row opens SettingActivity.
     */
    @Test
    public void mainScreenTabsGuideAndSettings() {
        TestServer.start();
        login("zhangsan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        assertEquals(UploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(main.findViewById(R.id.cl_toeyesight));

        main.findViewById(R.id.img_toguide).performClick();
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.rb_main_mine).performClick();
        // Idling runs the work the tab click queued, before the new tab's views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.fr_content));
        main.findViewById(R.id.rl_more).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The connect dialog shows on setup; connecting closes it once the server answers and stores
     * the IP under IP_CONNECT.
     */
    @Test
    public void connectDialogChecksTheServerAndStoresItsIp() throws IOException {
        // Only an IP is typed into the dialog, so this server uses the fixed port 8088 that the
        // last request addresses, and that port must be free.
        ScreeningServer server = ScreeningServer.start(8088, Paths.get("stubs/server/data.txt"));
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_ip)).setText("127.0.0.1");
            dialog.findViewById(R.id.btn_connect).performClick();
            TestServer.waitFor(() -> !dialog.isShowing());
            assertEquals("127.0.0.1", SPUtils.getInstance().getString("IP_CONNECT"));
            assertEquals(200, Api.getApiService().textHead("http://127.0.0.1:8088/doc.html").blockingFirst().code());
        } finally {
            // Stopping in finally frees port 8088 even when an assertion fails.
            server.stop();
        }
    }
}
