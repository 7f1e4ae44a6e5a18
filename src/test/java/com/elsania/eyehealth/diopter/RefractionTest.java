/*
 * Exercises the refraction screens. A student card is scanned on the entry screen, and the chosen
 * machine decides whether manual entry or the device screen opens. Readings reach the screen
 * either by typing or by feeding device records straight into DiopterScreenPresenter's socket
 * callbacks. Results are checked in the on-screen cells, in LitePal's EyeModel and EyeSeModel
 * rows, and in what the test server stored. Because the click debounce and the database outlast a
 * single test, reset clears them before each one, and every click idles the looper for a second.
 */
package com.elsania.eyehealth.diopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.szx.simplescanner.zbar.ZBarScannerView;

import com.clj.fastble.utils.HexUtil;
import com.elsania.common.util.ButtonUtils;
import com.elsania.device.analysize.util.AESSzUtils;
import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.EyeSeModel;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.Screens;
import com.elsania.eyehealth.TestServer;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.diopter.mvp.DiopterScreenPresenter;
import com.elsania.eyehealth.zxing.ZxingCheckActivity;
import com.koushikdutta.async.ByteBufferList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/** Manual refraction, device refraction, eye test mode. */
@RunWith(RobolectricTestRunner.class)
public class RefractionTest {

    private static final String CARD = "44030420150101000002"; // 李小红, eye test checked, in stubs/server/data.txt
    /**
     * Right-eye records R1 to R3 and their mean RA, each with sphere, cylinder and axis, then the
     * PD, separated by carriage returns.
     */
    private static final String TOPCON = "DRM\rR1-01.25-00.50180\rR2-01.50-00.75178\rR3-01.00-00.50179\rRA-01.25-00.50179\rPD62\r";
    /**
     * One line per eye with SE, sphere, cylinder and axis, after a minus-cylinder convention line.
     */
    private static final String VS100 = "WELCH ALLYN VS100\r\nCONV -CYL\r\nOD SE=-1.25 DS=-1.00 DC=-0.50 AX=180\r\n"
            + "OS SE=-0.75 DS=-0.50 DC=-0.50 AX=90\r\nPD=62\r\n";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        Field lastClick = ButtonUtils.class.getDeclaredField("lastClickTime"); // ButtonUtils drops a tap
        lastClick.setAccessible(true); // within 500 ms (real time) of the one before, also across tests
        lastClick.setLong(null, 0);
        // A blank student, so no card from an earlier test is carried into the next scan.
        DataCenter.getInstance().setStudentInfoByCardNo(new StudentEntity());
        LitePal.deleteAll(EyeModel.class); // the database outlives a test
        LitePal.deleteAll(EyeSeModel.class);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past Butter Knife's and ButtonUtils' debounce
    }

    /**
     * Joins the texts of the given views with '|' so several cells are compared in one assertion.
     */
    private static String cells(Activity activity, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) activity.findViewById(id)).getText());
        return sb.toString();
    }

    /** Right S, C, A, left S, C, A and PD on the manual entry screen. */
    private static void fill(Activity activity, String... values) {
        // Values follow the order of these ids; an empty string leaves a field blank, which is how
        // a missing value is entered.
        int[] ids = {R.id.tv_right_eye_d_value, R.id.tv_right_eye_ast_d_value, R.id.tv_right_eye_ast_axial_value,
                R.id.tv_left_eye_d_value, R.id.tv_left_eye_ast_d_value, R.id.tv_left_eye_ast_axial_value, R.id.et_pd_value};
        for (int i = 0; i < ids.length; i++) ((TextView) activity.findViewById(ids[i])).setText(values[i]);
    }

    /** In the latest dialog, which shows {@code message}, clicks {@code action}. */
    private static void tap(String message, String action) {
        // Both texts must be in the dialog's decor view; the view holding the action text may not
        // be clickable itself, so the walk climbs to the first clickable parent.
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Screens.findByText(decor, message));
        View v = Screens.findByText(decor, action);
        while (!v.isClickable()) v = (View) v.getParent();
        click(v);
    }

    /** Types the reason into the latest dialog (VisionTypeChooseDialog, reason only) and confirms it. */
    private static void giveReason(String reason) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The hidden glass-type choice marks the dialog as asking for a reason alone.
        assertEquals(View.GONE, dialog.findViewById(R.id.rg_glass_type).getVisibility());
        ((TextView) dialog.findViewById(R.id.et_type_reason)).setText(reason);
        click(dialog.findViewById(R.id.tv_type_confirm));
    }

    /** Scans the student's card on the refraction entry (TOWHICH 1) and opens the screen it leads to. */
    private <T extends Activity> T scanInto(Class<T> screen) throws Exception {
        // Each scan restarts the server, so the student lookup gets fresh data and nothing stored
        // earlier.
        TestServer.start();
        Intent intent = new Intent(app, ZxingCheckActivity.class).putExtra("TOWHICH", 1);
        ZxingCheckActivity zxing = Robolectric.buildActivity(ZxingCheckActivity.class, intent).setup().get();
        // The scanner view is the container's first child; it is handed the encrypted card number
        // as a scan result and must return true.
        ZBarScannerView scanner = (ZBarScannerView) ((ViewGroup) zxing.findViewById(R.id.container)).getChildAt(0);
        assertTrue(scanner.deliver(AESSzUtils.encrypt(CARD)));
        // The entry screen finishes after the student lookup and starts the screen the current
        // machine selects.
        TestServer.waitFor(zxing::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private DiopterScreenActivity deviceScreen(int machine) throws Exception {
        // The machine name must be set before the scan, since the entry screen picks the next
        // activity from it.
        DataCenter.getInstance().setCurrentScreenMachine(app.getString(machine));
        return scanInto(DiopterScreenActivity.class);
    }

    private static DiopterScreenPresenter presenter(DiopterScreenActivity activity) {
        return (DiopterScreenPresenter) activity.getPresenter();
    }

    private static boolean loading(DiopterScreenActivity screen) {
        // loadingDialog is private, so it is read by reflection to see whether an upload is still
        // shown as running.
        return ((Dialog) ReflectionHelpers.getField(screen, "loadingDialog")).isShowing();
    }

    private void waitForNetworkError() {
        // Network failures surface only as this toast, so the wait polls for its text.
        TestServer.waitFor(() -> app.getString(R.string.text_internet_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void topcon(DiopterScreenPresenter presenter, String record) {
        // The presenter gets the record as text, as a hex string and as raw bytes in one chunk,
        // then the end-of-data call.
        byte[] bytes = record.getBytes(StandardCharsets.US_ASCII);
        presenter.onSocketNotifyDataChange(record, HexUtil.formatHexString(bytes), bytes, 0);
        presenter.onSocketNotifyEnd();
    }

    private static void vs100(DiopterScreenPresenter presenter, String record) {
        // The TCP path gets all bytes in one buffer, then the socket end; idling runs what that
        // queued on the main looper.
        presenter.onMessageReceive(new ByteBufferList(record.getBytes(StandardCharsets.US_ASCII)));
        presenter.onSocketEnd();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A manual entry saves one EyeModel and one EyeSeModel, with SE computed as sphere plus half
     * the cylinder.
     */
    @Test
    public void manualEntrySavesOneEyeModelWithItsSe() throws Exception {
        DataCenter.getInstance().setCurrentScreenMachine(app.getString(R.string.machine_diopter_hand));
        DiopterMoTingActivity moTing = scanInto(DiopterMoTingActivity.class);
        assertEquals("李小红", cells(moTing, R.id.tv_student_name));
        fill(moTing, "-1.25", "-0.50", "1805", "-0.75", "-0.25", "90", "62"); // the axis filter keeps 3 characters
        assertEquals("180", cells(moTing, R.id.tv_right_eye_ast_axial_value));
        click(moTing.findViewById(R.id.btn_commit));

        assertTrue(moTing.isFinishing());
        assertEquals(app.getString(R.string.remind_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, LitePal.findAll(EyeModel.class).size());
        EyeModel eye = LitePal.findAll(EyeModel.class).get(0);
        // Right SE is -1.25 + (-0.50 / 2) = -1.5 and left SE is -0.75 + (-0.25 / 2) = -0.875;
        // numbers come back as parsed values, so -0.50 reads -0.5.
        assertEquals(CARD + "|-1.25|-0.5|180|-1.5|-0.75|-0.25|90|-0.875", eye.getIdCard() + "|" + eye.getR_s() + "|"
                + eye.getR_c() + "|" + eye.getR_a() + "|" + eye.getR_se() + "|" + eye.getL_s() + "|" + eye.getL_c() + "|"
                + eye.getL_a() + "|" + eye.getL_se());
        EyeSeModel se = LitePal.findAll(EyeSeModel.class).get(0);
        // PD 62 from the last field ends up in EyeSeModel with the two SE values.
        assertEquals("-1.5|-0.875|62", se.getR_se() + "|" + se.getL_se() + "|" + se.getPd());
    }

    /**
     * Out-of-range values are refused with a toast naming the field and its range, and nothing is
     * saved: sphere -20.5 and cylinder -21 lie below -20, and axis 181 lies above 180.
     */
    @Test
    public void manualEntryRefusesRangesAsksReasonAndConfirmsBack() throws Exception {
        DataCenter.getInstance().setCurrentScreenMachine(app.getString(R.string.machine_diopter_hand));
        DiopterMoTingActivity moTing = scanInto(DiopterMoTingActivity.class);
        String[][] refused = {
                {"-20.5", "0", "0", "球镜数值超出范围，范围必须在“-20 至 +20”之间"},
                {"-1", "-21", "0", "柱镜数值超出范围，范围必须在“-20 至 +20”之间"},
                {"-1", "-1", "181", "轴位数值超出范围，范围必须在“0 至 180”之间"}};
        for (String[] r : refused) {
            // The left sphere stays -1, so only the right eye's value is out of range.
            fill(moTing, r[0], r[1], r[2], "-1", "", "", "");
            click(moTing.findViewById(R.id.btn_commit));
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
            assertFalse(moTing.isFinishing());
        }
        assertTrue(LitePal.findAll(EyeModel.class).isEmpty());

        // all six filled: back asks first, cancel stays
        fill(moTing, "-1", "-1", "10", "-1", "-1", "20", "");
        click(moTing.findViewById(R.id.title_rl_icon_back));
        tap(app.getString(R.string.reminder_data_un_upload), app.getString(R.string.text_cancel));
        // Cancel on the unsaved-data reminder keeps the screen open with its values.
        assertFalse(moTing.isFinishing());

        // a missing sphere asks a reason first; an empty one is refused
        fill(moTing, "", "-1", "10", "-1", "-1", "20", "");
        click(moTing.findViewById(R.id.btn_commit));
        giveReason("");
        // An empty reason keeps the dialog open, with a toast asking for one.
        assertEquals(app.getString(R.string.text_remind_input_reason), ShadowToast.getTextOfLatestToast());
        giveReason("不配合");
        // With a reason the entry is saved even without the sphere, which is stored as 0.0.
        assertTrue(moTing.isFinishing());
        EyeModel eye = LitePal.findAll(EyeModel.class).get(0);
        assertEquals("不配合|0.0|-0.5", eye.getUnCheckReason() + "|" + eye.getR_s() + "|" + eye.getR_se()); // SE 0 + (-1) / 2
    }

    /**
     * The multi-test button yields three readings per eye, their means, SE and PD; submitting
     * saves the means.
     */
    @Test
    public void multiTestButtonFillsReadingsMeanSeAndSubmitSaves() throws Exception {
        DiopterScreenActivity screen = deviceScreen(R.string.machine_nidek);
        click(screen.findViewById(R.id.btn_multi)); // ParseNidekData.nidek_mulit_test, parsed after 100 ms
        assertEquals("-1.25|-0.50|180|-0.75|178|-1.50|-1.25|-0.50|179", cells(screen, R.id.tv_right_1_sph, R.id.tv_right_1_cyl,
                R.id.tv_right_1_axi, R.id.tv_right_2_cyl, R.id.tv_right_2_axi, R.id.tv_right_3_sph, R.id.tv_right_mean_sph,
                R.id.tv_right_mean_cyl, R.id.tv_right_mean_axi));
        // Left SE is -0.75 + (-0.25 / 2) = -0.875, shown rounded to -0.88; right SE is -1.25 +
        // (-0.50 / 2) = -1.50.
        assertEquals("-0.50|-0.75|90|-1.50|-0.88|62", cells(screen, R.id.tv_left_3_sph, R.id.tv_left_mean_sph,
                R.id.tv_left_mean_axi, R.id.tv_right_se_sph, R.id.tv_left_se_sph, R.id.tv_diopter_pd));

        click(screen.findViewById(R.id.tv_submit));
        assertTrue(screen.isFinishing());
        EyeModel eye = LitePal.findAll(EyeModel.class).get(0);
        EyeSeModel se = LitePal.findAll(EyeSeModel.class).get(0);
        // The saved record keeps the mean values, with axes and PD as decimals (179.0, 90.0,
        // 62.0), and the SE as shown on screen, -0.88 rather than -0.875.
        assertEquals(CARD + "|-1.25|-0.5|179.0|-0.75|-0.25|90.0|-1.5|-0.88|62.0", eye.getIdCard() + "|" + eye.getR_s() + "|"
                + eye.getR_c() + "|" + eye.getR_a() + "|" + eye.getL_s() + "|" + eye.getL_c() + "|" + eye.getL_a() + "|"
                + se.getR_se() + "|" + se.getL_se() + "|" + se.getPd());
    }

    /**
     * Two batches followed by a save must still leave exactly four EyeModel rows.
     */
    @Test
    public void repeatedBatchKeepsOneRecordPerReading() throws Exception {
        DiopterScreenActivity screen = deviceScreen(R.string.machine_nidek);
        click(screen.findViewById(R.id.btn_multi));
        click(screen.findViewById(R.id.btn_multi)); // the same three readings and mean again
        screen.saveDiopterData(); // what the screen keeps once the server took the result
        StringBuilder rows = new StringBuilder();
        for (EyeModel e : LitePal.findAll(EyeModel.class)) {
            rows.append(e.getScreenCount()).append(e.getR_s()).append(e.getL_s()).append(' ');
        }
        // Each row gives the screen count, right sphere and left sphere: counts 0 to 2 match the
        // three readings and 3 the mean, so the second batch added no duplicates.
        assertEquals("0-1.25-0.75 1-1.25-0.75 2-1.50-0.50 3-1.25-0.75 ", rows.toString());
    }

    /**
     * Covers three socket devices: a record with right-eye readings only, a TCP record with one
     * reading per eye, and a box whose text arrives in chunks.
     */
    @Test
    public void socketDevicesShowTheirReadings() throws Exception {
        DiopterScreenActivity screen = deviceScreen(R.string.machine_topcon);
        topcon(presenter(screen), TOPCON);
        // The mean row shows RA, and right SE is -1.25 + (-0.50 / 2) = -1.50.
        assertEquals("-1.50|-0.75|178|-1.25|-1.50|62", cells(screen, R.id.tv_right_2_sph, R.id.tv_right_2_cyl,
                R.id.tv_right_2_axi, R.id.tv_right_mean_sph, R.id.tv_right_se_sph, R.id.tv_diopter_pd));
        // the right eye only: submit asks why the left one is missing, then its empty values need a confirm
        click(screen.findViewById(R.id.tv_submit));
        giveReason("左眼外伤");
        assertFalse(loading(screen)); // the local save refused the empty left eye
        // Confirming the invalid-data reminder saves the record and closes the screen.
        tap(app.getString(R.string.reminder_data_invalid), app.getString(R.string.setting_eyes_confirm));
        assertTrue(screen.isFinishing());
        EyeModel eye = LitePal.findAll(EyeModel.class).get(0);
        // The missing left eye is stored as 0.0 for sphere and SE, together with the reason typed
        // before.
        assertEquals("-1.25|0.0|0.0|左眼外伤", eye.getR_s() + "|" + eye.getL_s() + "|" + eye.getL_se() + "|" + eye.getUnCheckReason());

        // VS100 over TCP: one reading per eye in the mean row; the machine becomes weilun
        screen = deviceScreen(R.string.machine_weilun);
        vs100(presenter(screen), VS100);
        // Right SE is -1.00 + (-0.50 / 2) = -1.25, matching the SE the record itself carries.
        assertEquals("-1.00|-0.50|180|-1.25|-0.50|-0.75|62", cells(screen, R.id.tv_right_mean_sph, R.id.tv_right_mean_cyl,
                R.id.tv_right_mean_axi, R.id.tv_right_se_sph, R.id.tv_left_mean_sph, R.id.tv_left_se_sph, R.id.tv_diopter_pd));
        // plus-cylinder data: warned at once and submit refused
        vs100(presenter(screen), VS100.replace("-CYL", "+CYL").replace("OS SE=-0.75 DS=-0.50 DC=-0.50 AX=90", "OS ERR=PUPIL"));
        // The toast reports the left eye's error with the text after ERR=.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("左眼：PUPIL"));
        click(screen.findViewById(R.id.tv_submit));
        assertFalse(screen.isFinishing());
        // Still the single record from the first device, so the refused submit saved nothing.
        assertEquals(1, LitePal.findAll(EyeModel.class).size());

        // the Nidek box: its text is parsed 500 ms after the last chunk, Topcon's end of data does not touch it
        screen = deviceScreen(R.string.machine_nidek_bluetooth_box);
        String box = "NIDEK\r\n[R]\r\n -2.00 -0.25 10\r\n -2.25 -0.50 12\r\n -2.00 -0.25 8\r\n<-2.00 -0.25 10>\r\n[L]\r\n"
                + " -1.00 -0.75 170\r\nERROR\r\n -1.25 -0.75 172\r\n<-1.00 -0.75 171>\r\nPD 58\r\n#\r\n";
        DiopterScreenPresenter presenter = presenter(screen);
        // The box text is split after 40 characters into two text-only chunks with null bytes, so
        // parsing has to wait for the whole record.
        presenter.onSocketNotifyDataChange(box.substring(0, 40), "", null, 0);
        presenter.onSocketNotifyDataChange(box.substring(40), "", null, 0);
        presenter.onSocketNotifyEnd();
        // 600 ms of looper time passes the 500 ms delay after the last chunk.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(app.getString(R.string.machine_nidek_bluetooth_box), DataCenter.getInstance().getCurrentScreenMachine());
        // the left eye's second reading was flagged
        assertEquals("-2.25|-1.00||-1.25|171|-2.13|58", cells(screen, R.id.tv_right_2_sph, R.id.tv_left_1_sph,
                R.id.tv_left_2_sph, R.id.tv_left_3_sph, R.id.tv_left_mean_axi, R.id.tv_right_se_sph, R.id.tv_diopter_pd));
    }

    /**
     * With the server stopped, a submit with only a reason fails over the network: the error toast
     * shows and the screen stays open.
     */
    @Test
    public void noCheckReasonReportsAFailedNetwork() throws Exception {
        DiopterScreenActivity screen = deviceScreen(R.string.machine_topcon);
        TestServer.server().stop();
        click(screen.findViewById(R.id.tv_submit)); // no readings: only the reason goes to the server
        giveReason("不配合");
        waitForNetworkError();
        assertFalse(screen.isFinishing());
    }

    /**
     * In eye test mode the screen asks for the test number first, compares the readings with it,
     * and uploads under analogRefract.
     */
    @Test
    public void eyeTestChecksReadingsAgainstTheTestNumberAndUploads() throws Exception {
        TestServer.start();
        DataCenter.getInstance().setCurrentScreenMachine(app.getString(R.string.machine_topcon));
        Intent intent = new Intent(app, DiopterScreenActivity.class).putExtra("DIOPTER_EYE_TEST_KEY", 1);
        DiopterScreenActivity screen = Robolectric.buildActivity(DiopterScreenActivity.class, intent).setup().get();
        // The input dialog appears during setup because DIOPTER_EYE_TEST_KEY is set.
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_input_content)).setText("-1.25");
        click(input.findViewById(R.id.tv_input_confirm));
        assertEquals(app.getString(R.string.text_eye_test_num) + " -1.25", cells(screen, R.id.tv_student_name));

        topcon(presenter(screen), TOPCON); // -1.25, -1.50, -1.00
        // The readings -1.25, -1.50 and -1.00 count as meeting the test number -1.25.
        assertEquals(app.getString(R.string.text_up_to_standard), cells(screen, R.id.tv_is_up_to_standard));
        assertEquals("-1.25", cells(screen, R.id.tv_right_mean_sph));

        // With -1.75 as the third reading the result fails the standard, and a reason is asked
        // for.
        topcon(presenter(screen), TOPCON.replace("R3-01.00", "R3-01.75"));
        assertEquals(app.getString(R.string.text_down_to_standard), cells(screen, R.id.tv_is_up_to_standard));
        giveReason("模拟眼偏移");

        TestServer.server().stop(); // the upload fails: the loading goes, the error shows, the screen stays
        click(screen.findViewById(R.id.tv_submit));
        waitForNetworkError();
        assertFalse(loading(screen) || screen.isFinishing());
        TestServer.start();
        Thread.sleep(500); // past ButtonUtils' debounce, in real time
        click(screen.findViewById(R.id.tv_submit));
        // The server records each upload; the wait ends once the first analogRefract entry exists.
        TestServer.waitFor(() -> !TestServer.server().stored("analogRefract").isEmpty());
        Map<String, String> stored = TestServer.server().stored("analogRefract").get(0);
        // The failing status is stored with the reason in reserve1 and the averages sent for each
        // eye.
        assertEquals("不合格|模拟眼偏移|-1.75|-1.25", stored.get("refractStatus") + "|" + stored.get("reserve1")
                + "|" + stored.get("avgRightDs") + "|" + stored.get("avgLeftDs"));
        // The screen closes once the server has accepted the upload.
        TestServer.waitFor(screen::isFinishing);
    }
}
