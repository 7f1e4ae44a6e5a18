/*
 * Drives three account screens under Robolectric and checks both what they show and what they
 * store. The password test logs in, follows the started intent to ChangePasswordActivity, then
 * checks when the button is enabled, the mismatch and back-press dialogs, and the stored state
 * after a good change. The settings test taps SelectView options, reads the stored choices from
 * DataCenter, then reopens the screen and cancels to see the defaults. The address book test lays
 * out the list by hand and checks each row's letter tag and name. Each click idles the main
 * looper, so posted work has run before the assertions.
 */
package com.elsania.eyehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsania.common.util.SPUtils;
import com.elsania.device.analysize.util.AESSzUtils;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.activity.ChangePasswordActivity;
import com.elsania.eyehealth.common.activity.LoginActivity;
import com.elsania.eyehealth.common.addressbook.AddressBookActivity;
import com.elsania.eyehealth.common.addressbook.PinyinComparator;
import com.elsania.eyehealth.common.entity.AddressBook;
import com.elsania.eyehealth.main.MainActivity;
import com.elsania.eyehealth.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Change password, settings, address book. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * selected() reports the selected options in this array's order, so the expected lists are
     * written in the same order.
     */
    private static final int[] OPTIONS = {R.id.sv_fast, R.id.sv_standard, R.id.sv_5, R.id.sv_5_1, R.id.sv_end_5_2,
            R.id.sv_end_5_3, R.id.sv_distance_2_5, R.id.sv_distance_3, R.id.sv_distance_5, R.id.sv_yes, R.id.sv_no};

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no activity is queued; each call takes the returned intent off
     * Robolectric's queue.
     */
    private static String startedActivity() {
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The latest dialog shows {@code text}. */
    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null
                && Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    @Test
    public void changePasswordOnFirstLoginThenMain() {
        TestServer.start();
        // lisi never changed the password: login leads to ChangePasswordActivity
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("lisi");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        click(login, R.id.btn_login);
        String[] next = new String[1];
        // getNextStartedActivity removes what it returns, so the one-element array keeps the class
        // name read inside the wait for the assertion below.
        TestServer.waitFor(() -> (next[0] = startedActivity()) != null);
        assertEquals(ChangePasswordActivity.class.getName(), next[0]);

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        View button = change.findViewById(R.id.btn_login);
        // The button enables once all three fields hold text; the values are only compared when it
        // is tapped.
        assertFalse(button.isEnabled());
        ((EditText) change.findViewById(R.id.et_old_password)).setText("123456");
        ((EditText) change.findViewById(R.id.et_password1)).setText("newpass123");
        ((EditText) change.findViewById(R.id.et_password2)).setText("newpass124");
        assertTrue(button.isEnabled());
        click(change, R.id.btn_login);
        assertTrue(dialogShows("两次输入的新密码不相等"));
        // On first login, back is refused: the activity stays open and a dialog explains why.
        change.onBackPressed();
        assertFalse(change.isFinishing());
        assertTrue(dialogShows("第一次登录必须修改密码"));

        ((EditText) change.findViewById(R.id.et_password2)).setText("newpass123");
        click(change, R.id.btn_login);
        // The change finishes on another thread, so the test waits for the activity to close. It
        // then expects MainActivity next and the user marked as updated.
        TestServer.waitFor(change::isFinishing);
        assertEquals(MainActivity.class.getName(), startedActivity());
        assertTrue(DataCenter.getInstance().getUserData().isUpdated());
        // The password is stored encrypted under "passWord"; decrypting it must give the new
        // password.
        assertEquals("newpass123", AESSzUtils.decryptGetStuCard(SPUtils.getInstance().getString("passWord")));
    }

    private static List<Integer> selected(Activity activity) {
        List<Integer> ids = new ArrayList<>();
        for (int id : OPTIONS) {
            if (activity.findViewById(id).isSelected()) ids.add(id);
        }
        return ids;
    }

    @Test
    public void settingsConfirmStoresAndCancelRestoresDefaults() {
        DataCenter dataCenter = DataCenter.getInstance();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // sv_yes is tapped twice to show that tapping an already selected option leaves it
        // selected.
        for (int id : new int[]{R.id.sv_fast, R.id.sv_end_5_2, R.id.sv_distance_3, R.id.sv_yes, R.id.sv_yes}) {
            click(setting, id);
        }
        // taps move the selection within each group; tapping the chosen "yes" again keeps it selected
        List<Integer> chosen = Arrays.asList(R.id.sv_fast, R.id.sv_end_5_2, R.id.sv_distance_3, R.id.sv_yes);
        assertEquals(chosen, selected(setting));
        click(setting, R.id.btn_confirm);
        // The confirmed choices map to stored values: sv_fast gives model type 0, sv_end_5_2 gives
        // vision end 52, sv_distance_3 gives distance 3, and sv_yes sets down4.
        assertEquals(0, dataCenter.getModelType());
        assertEquals(52, dataCenter.getVisionEnd());
        assertEquals(3, dataCenter.getVisionDistance());
        assertTrue(dataCenter.isVisionTypeDown4());
        assertTrue(dialogShows(setting.getString(R.string.reminder_setting_save_success)));

        // reopened: the stored choices are preselected
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(chosen, selected(setting));

        click(setting, R.id.btn_cancel);
        // Cancel resets the screen to the defaults but stores nothing: the model type stays 0
        // until confirm stores 1, along with 50, 5 and down4 off.
        assertEquals(Arrays.asList(R.id.sv_standard, R.id.sv_5, R.id.sv_distance_5, R.id.sv_no), selected(setting));
        assertEquals(0, dataCenter.getModelType());
        click(setting, R.id.btn_confirm);
        assertEquals(1, dataCenter.getModelType());
        assertEquals(50, dataCenter.getVisionEnd());
        assertEquals(5, dataCenter.getVisionDistance());
        assertFalse(dataCenter.isVisionTypeDown4());
    }

    @Test
    public void addressBookGroupsNamesUnderPinyinInitials() {
        Application app = RuntimeEnvironment.getApplication();
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class,
                new Intent(app, AddressBookActivity.class)).setup().get();
        RecyclerView list = book.findViewById(R.id.contact_list);
        // RecyclerView creates child rows only after measure and layout. 720 by 1280 is tall
        // enough for every row, so the child count equals the number of contacts, here two.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(2, list.getChildCount());
        String[][] rows = {{"L", "老王"}, {"Z", "张三"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            TextView tag = row.findViewById(R.id.addressbook_tag);
            assertEquals(View.VISIBLE, tag.getVisibility());
            assertEquals(rows[i][0], tag.getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.addressbook_name)).getText().toString());
        }
        // two names under "#" (no letter initial) compare equal, not each before the other
        AddressBook a = new AddressBook();
        AddressBook b = new AddressBook();
        a.setLetters("#");
        b.setLetters("#");
        // A comparator that put each "#" entry before the other would break the contract that
        // sorting relies on.
        assertEquals(0, new PinyinComparator().compare(a, b));
    }
}
