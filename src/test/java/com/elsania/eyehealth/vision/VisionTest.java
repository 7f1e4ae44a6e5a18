/*
 * Exercises the vision screening flow under Robolectric: the scan screen with its glasses-type
 * dialog, the manual result form with its pick dialogs and submit, the eye chart hand-off, and the
 * grid entry screen. Tests build each activity from the intent the previous one recorded. They
 * drive it with clicks followed by a main-looper idle, then read back dialogs, toasts, the test
 * server's stored requests and DBCenter rows. DataCenter carries the current student, glasses
 * type, degrees and device name from one screen to the next. reset clears these before each test,
 * and each test sets the student it needs.
 */
package com.elsania.eyehealth.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.szx.simplescanner.zbar.ZBarScannerView;

import com.elsania.common.util.SPUtils;
import com.elsania.device.analysize.util.AESSzUtils;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.EyeSightModel;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.Screens;
import com.elsania.eyehealth.TestServer;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.main.MainActivity;
import com.elsania.eyehealth.zxing.ZxingCheckActivity;
import com.google.gson.Gson;

import nearf.cn.eyetest.eyeonlinelib.ClientActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Scan, vision result, vision grid. */
@RunWith(RobolectricTestRunner.class)
public class VisionTest {

    /**
     * CARD resolves to a student on the test server, while ENDED_CARD resolves to one whose vision
     * screening has ended.
     */
    private static final String CARD = "44030420150101000001"; // 王小明 in stubs/server/data.txt
    private static final String ENDED_CARD = "44030420150101000004"; // vision screening ended

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // DataCenter outlives a test's activities, so a glasses type, degrees or unchecked reason
        // left by an earlier test would change the dialogs and the values sent. The hand-held
        // device name set here is what a submitted record reports as oneDevicename.
        DataCenter dc = DataCenter.getInstance();
        dc.setEyeType(-1);
        dc.setGlassLeft(null);
        dc.setGlassRight(null);
        dc.setVisionUnCheckReason(null);
        dc.setCurrentScreenMachine(app.getString(R.string.machine_vision_hand));
    }

    /** Submit and save ignore a tap within 500 ms of the previous one (ButtonUtils), also across tests. */
    private static void settleFastClick() throws InterruptedException {
        // A little over the 500 ms window, so the first tap of the test is not ignored.
        Thread.sleep(550);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean dialogShows(String text) {
        // True only while the latest dialog still shows and holds the text; a dismissed dialog
        // gives false.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && Screens.findByText(d.getWindow().getDecorView(), text) != null;
    }

    private static void setStudent(String card) {
        // Sets the current student with only a card and a name, parsed by Gson into the nested
        // local entity as if it had come from a lookup.
        StudentEntity entity = new StudentEntity();
        entity.setScreeningStudentLocal(new Gson().fromJson("{\"cardNo\":\"" + card + "\",\"name\":\"王小明\"}",
                StudentEntity.ScreeningStudentLocalEntity.class));
        DataCenter.getInstance().setStudentInfoByCardNo(entity);
    }

    private static ZxingCheckActivity scanner(int toWhich) {
        // Builds the scanner with a TOWHICH extra; on setup it shows the glasses-type dialog
        // before any scanner view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZxingCheckActivity.class).putExtra("TOWHICH", toWhich);
        return Robolectric.buildActivity(ZxingCheckActivity.class, intent).setup().get();
    }

    /** Fills and confirms the glasses-type dialog on top. */
    private static VisionTypeChooseDialog chooseType(int button, String left, String right) {
        // The top dialog must be the type dialog, or the cast throws.
        VisionTypeChooseDialog type = (VisionTypeChooseDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) type.findViewById(button)).setChecked(true);
        ((EditText) type.findViewById(R.id.et_glass_left)).setText(left);
        ((EditText) type.findViewById(R.id.et_glass_right)).setText(right);
        click(type.findViewById(R.id.tv_type_confirm));
        // Returned so callers can tell whether confirm accepted the input (dismissed) or refused
        // it (still showing).
        return type;
    }

    /** Picks {@code value} in the VisionChooseDialog that the field opens. */
    private static void pick(Activity activity, int field, String value) {
        click(activity.findViewById(field));
        // Items are matched by equality, so value must be exactly the grid's string; the click
        // passes no row view.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_vision_value);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (value.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when the grid lacks the value, rather than silently picking nothing.
        throw new AssertionError("no value " + value);
    }

    private static void gridClick(RecyclerView grid, String text) {
        // A RecyclerView outside a laid-out window has no child views, so the grid is measured at
        // 720 px wide and up to 2000 px high and laid out before its items can be found by text.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 720, grid.getMeasuredHeight());
        click(Screens.findByText(grid, text));
    }

    private static String row(EyeSightModel m) {
        // Naked right, naked left, corrected right, then corrected left. Empty values leave extra
        // spaces; e.g. an empty corrected left gives 5.0 4.8 5.1 with a trailing space.
        return m.getRight_luoyan() + " " + m.getLeft_luoyan() + " " + m.getRight_jiaozheng() + " " + m.getLeft_jiaozheng();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanFromHomeTabOpensVisionScreenForTheCard() throws Exception {
        TestServer.start();
        // Granted up front so the scanner view is created without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.cl_toeyesight));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ZxingCheckActivity.class.getName(), intent.getComponent().getClassName());
        ZxingCheckActivity zxing = Robolectric.buildActivity(ZxingCheckActivity.class, intent).setup().get();

        // the glasses type comes first, then the scanner
        chooseType(R.id.rb_without_glasses, "", "");
        // Choosing no glasses stores type 0.
        assertEquals(0, DataCenter.getInstance().getEyeType());
        ZBarScannerView scanner = (ZBarScannerView) ((ViewGroup) zxing.findViewById(R.id.container)).getChildAt(0);

        // A code shorter than a card is read but refused with a rescan dialog.
        assertTrue(scanner.deliver("4403042015010100"));
        assertTrue(dialogShows("扫码失败,请重新扫码"));
        assertFalse(scanner.deliver(CARD)); // paused until the scanner asks for one more frame
        // Idling one second lets the scanner ask for its next frame again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // plain (not encrypted) unknown card: the server's refusal
        assertTrue(scanner.deliver("99999999999999999999"));
        // The lookup answer arrives off the main thread, so the dialog is polled for.
        TestServer.waitFor(() -> dialogShows("未找到该卡号的学生"));
        // Regaining focus after the dialog resumes scanning, so the next deliver is taken.
        zxing.onWindowFocusChanged(true);
        assertTrue(scanner.deliver(AESSzUtils.encrypt(ENDED_CARD)));
        TestServer.waitFor(() -> dialogShows(app.getString(R.string.reminder_screen_end)));
        zxing.onWindowFocusChanged(true);
        // Neither refusal opened another screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // An encrypted known card closes the scanner and opens the result screen, which shows the
        // student and school the server returned.
        assertTrue(scanner.deliver(AESSzUtils.encrypt(CARD)));
        TestServer.waitFor(zxing::isFinishing);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VisionCheckResultActivity.class.getName(), intent.getComponent().getClassName());
        Activity vision = Robolectric.buildActivity(VisionCheckResultActivity.class, intent).setup().get();
        assertEquals("王小明", text(vision, R.id.tv_student_name));
        assertEquals("实验小学", text(vision, R.id.tv_school));
    }

    @Test
    public void glassTypeDialogChecksOrthoKDegrees() {
        ZxingCheckActivity zxing = scanner(0);
        // Each refused pair comes with the toast it should show: empty left, non-numeric left, a
        // left below the range, and a right above it. -9.25 is refused while -9 later passes, and
        // 0.5 is refused while 0 passes.
        String[][] refused = {{"", "-2"}, {"abc", "-2"}, {"-9.25", "-2"}, {"-2", "0.5"}};
        int[] messages = {R.string.remind_input_dushu, R.string.remind_vision_float, R.string.remind_vision_max,
                R.string.remind_vision_max};
        for (int i = 0; i < refused.length; i++) {
            assertTrue(chooseType(R.id.rb_plastic_glass, refused[i][0], refused[i][1]).isShowing());
            assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(chooseType(R.id.rb_plastic_glass, "-9", "0").isShowing());
        // Plastic glasses store type 2, and the degrees are kept as the typed strings.
        assertEquals(2, DataCenter.getInstance().getEyeType());
        assertEquals("-9", DataCenter.getInstance().getGlassLeft());
        assertEquals("0", DataCenter.getInstance().getGlassRight());
        assertTrue(((ViewGroup) zxing.findViewById(R.id.container)).getChildAt(0) instanceof ZBarScannerView);

        // "未知" on either eye stores 999 for both
        scanner(0);
        // The unknown option goes in only the right field here.
        chooseType(R.id.rb_plastic_glass, "-3", app.getString(R.string.text_unkown));
        assertEquals("999", DataCenter.getInstance().getGlassLeft());
        assertEquals("999", DataCenter.getInstance().getGlassRight());

        // iv_close leaves without asking again
        zxing = scanner(0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        assertTrue(zxing.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pickedValuesAreSavedOnServerAndLocally() throws Exception {
        // Clears any tap window left by an earlier test.
        settleFastClick();
        TestServer.start();
        setStudent(CARD);
        // Type 1 is sent as glasses=1 and stored as the student's glass type.
        DataCenter.getInstance().setEyeType(1);
        VisionCheckResultActivity vision = Robolectric.buildActivity(VisionCheckResultActivity.class).setup().get();
        pick(vision, R.id.et_or_uvca, "5.0");
        pick(vision, R.id.et_ol_uvca, "4.8");
        pick(vision, R.id.et_or_vcc, "5.1");
        pick(vision, R.id.et_ol_vcc, "5.2");
        pick(vision, R.id.et_ol_vcc, app.getString(R.string.text_null)); // "无" clears
        assertEquals("", text(vision, R.id.et_ol_vcc));
        // Submit sends to the server, and the screen finishes once the save is done.
        click(vision.findViewById(R.id.tv_submit));
        TestServer.waitFor(vision::isFinishing);

        Map<String, String> sent = TestServer.server().stored("vision").get(0);
        // TreeMap sorts the keys, so the comparison does not depend on the request's field order.
        // The cleared corrected left is sent as an empty string.
        assertEquals("{cardNo=" + CARD + ", cvaLeft=, cvaRight=5.1, glasses=1, nakedVisionLeft=4.8, nakedVisionRight=5.0, "
                + "oneDevicename=" + app.getString(R.string.machine_vision_hand) + ", versionDeviceNo=shoudong}",
                new TreeMap<>(sent).toString());
        List<EyeSightModel> rows = DBCenter.getInstance().getEyeSightModelByIdCard(CARD);
        assertEquals(1, rows.size());
        // One local row matching the sent values, with the empty corrected left leaving a trailing
        // space.
        assertEquals("5.0 4.8 5.1 ", row(rows.get(0)));
        assertEquals(1, DBCenter.getInstance().getStudentByIdCard(CARD).getGlassType());
    }

    @Test
    public void outOfRangeRefusedThenGlassTypeAndReasonAskedAndServerRefusalShown() throws Exception {
        settleFastClick();
        TestServer.start();
        setStudent("99999999999999999999"); // a card the server does not know
        VisionCheckResultActivity vision = Robolectric.buildActivity(VisionCheckResultActivity.class).setup().get();
        // isInSection is private, so it is called by reflection. It accepts an empty value, one
        // decimal from 4.0 to 5.3, or a bare digit. It refuses values below 4.0, two decimals, a
        // leading or trailing dot, a sign and a comma.
        Method isInSection = VisionCheckResultActivity.class.getDeclaredMethod("isInSection", String.class);
        isInSection.setAccessible(true);
        for (String s : new String[]{"", "4.0", "5.3", "4"}) assertTrue(s, (Boolean) isInSection.invoke(vision, s));
        for (String s : new String[]{"3.9", "4.95", "5.", ".5", "-4.0", "4,5"}) assertFalse(s, (Boolean) isInSection.invoke(vision, s));
        // With the below-4 option on, 3.0 passes but two decimals are still refused; the option is
        // turned off again so later checks use the normal range.
        DataCenter.getInstance().setVisionTypeIsDown4(true);
        assertTrue((Boolean) isInSection.invoke(vision, "3.0"));
        assertFalse((Boolean) isInSection.invoke(vision, "3.05"));
        DataCenter.getInstance().setVisionTypeIsDown4(false);

        ((EditText) vision.findViewById(R.id.et_or_uvca)).setText("3.5"); // as a chart would send it
        click(vision.findViewById(R.id.tv_submit));
        // An out-of-range value only shows a toast on submit; no dialog opens.
        assertEquals(app.getString(R.string.eyecheckResult), ShadowToast.getTextOfLatestToast());

        ((EditText) vision.findViewById(R.id.et_or_uvca)).setText("4.5");
        // A valid right value gets past the range check, so the glasses-type dialog opens.
        click(vision.findViewById(R.id.tv_submit));
        chooseType(R.id.rb_surgical_correction, "", "");
        // the left naked value is missing: confirm, then a reason
        assertTrue(dialogShows(app.getString(R.string.reminder_data_invalid)));
        View confirm = Screens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.setting_eyes_confirm));
        while (!confirm.isClickable()) confirm = (View) confirm.getParent(); // QMUI action text sits in its button
        click(confirm);
        VisionTypeChooseDialog reason = (VisionTypeChooseDialog) ShadowDialog.getLatestDialog();
        // In reason mode the type choice is hidden and only the reason field is used.
        assertEquals(View.GONE, reason.findViewById(R.id.rg_glass_type).getVisibility());
        click(reason.findViewById(R.id.tv_type_confirm));
        // Confirming with an empty reason is refused with a toast.
        assertEquals(app.getString(R.string.text_remind_input_reason), ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.et_type_reason)).setText("不配合");
        click(reason.findViewById(R.id.tv_type_confirm));

        // The server's refusal shows with the card appended, nothing is stored, and confirming the
        // reminder closes the screen.
        TestServer.waitFor(() -> dialogShows("未找到该卡号的学生: 99999999999999999999"));
        assertTrue(TestServer.server().stored("vision").isEmpty());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_reminder_confirm));
        assertTrue(vision.isFinishing());
    }

    @Test
    public void eyeOnlineChartResultFillsTheFields() {
        setStudent(CARD);
        // The IP chart device plus a saved MACHINE_IP make the result screen start the chart
        // client for a result as soon as it is set up.
        DataCenter.getInstance().setCurrentScreenMachine(app.getString(R.string.machine_vision_ip));
        SPUtils.getInstance().put("MACHINE_IP", "chart.local");
        Activity vision = Robolectric.buildActivity(VisionCheckResultActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(vision).getNextStartedActivityForResult();
        ClientActivity chart = Robolectric.buildActivity(ClientActivity.class, request.intent).setup().get();
        chart.onChartResult("5.0", "4.9", "", "5.1"); // the chart finished its test
        // Hands the chart's result code and intent back to the waiting screen, as the system would
        // on return.
        shadowOf(vision).receiveResult(request.intent, shadowOf(chart).getResultCode(), shadowOf(chart).getResultIntent());
        // The three non-empty values fill naked right, naked left and corrected left, and the
        // screen stays open.
        assertEquals("5.0", text(vision, R.id.et_or_uvca));
        assertEquals("4.9", text(vision, R.id.et_ol_uvca));
        assertEquals("5.1", text(vision, R.id.et_ol_vcc));
        assertFalse(vision.isFinishing());
    }

    @Test
    public void gridValuesFillSummaryAndSaveStoresRow() throws Exception {
        settleFastClick();
        setStudent(CARD);
        // Type 0 means no glasses.
        DataCenter.getInstance().setEyeType(0);
        VisionSelectResultActivity grid = Robolectric.buildActivity(VisionSelectResultActivity.class,
                new Intent(app, VisionSelectResultActivity.class)).setup().get();
        RecyclerView values = grid.findViewById(R.id.rv_vision);
        RecyclerView reasons = grid.findViewById(R.id.rv_reason);
        assertEquals("王小明", text(grid, R.id.tv_student_name));

        gridClick(values, "4.8"); // naked, left eye are preselected
        // The summary takes the left value first and the right second, so only 4.8 appears at this
        // point.
        assertEquals(app.getString(R.string.text_result_vision, "4.8", ""), text(grid, R.id.tv_result_vision));
        click(grid.findViewById(R.id.btn_save));
        // Saving with one eye's naked value missing brings up a reminder instead of saving.
        assertTrue(dialogShows(app.getString(R.string.reminder_vision_lack)));

        // The right eye gets 5.0 naked and the 指数 reason in the glasses mode. The left then gets
        // 5.1, which 无 clears again, so the glasses summary shows an empty left.
        click(grid.findViewById(R.id.btn_right));
        gridClick(values, "5.0");
        click(grid.findViewById(R.id.btn_model_glass));
        gridClick(reasons, "指数");
        click(grid.findViewById(R.id.btn_left));
        gridClick(values, "5.1");
        gridClick(values, "无");
        assertEquals(app.getString(R.string.text_result_vision, "4.8", "5.0"), text(grid, R.id.tv_result_vision));
        assertEquals(app.getString(R.string.text_result_glass, "", "指数"), text(grid, R.id.tv_result_glass));
        grid.onBackPressed(); // both vision values entered: back asks first and keeps the screen
        assertFalse(grid.isFinishing());
        assertTrue(dialogShows(app.getString(R.string.reminder_data_un_upload)));

        settleFastClick();
        // After a fresh tap window, save stores naked right, naked left and the right corrected
        // reason, and leaves the left corrected value empty.
        click(grid.findViewById(R.id.btn_save));
        assertTrue(grid.isFinishing());
        assertEquals("5.0 4.8 指数 ", row(DBCenter.getInstance().getEyeSightModelByIdCard(CARD).get(0)));

        // setRelativeSizeSpannable with the real strings: each span starts at its value
        for (int id : new int[]{R.string.text_result_vision, R.string.text_result_glass}) {
            String s = app.getString(id, "4.8", "无光感");
            SpannableString sp = grid.setRelativeSizeSpannable(new SpannableString(s), "4.8", "无光感");
            RelativeSizeSpan[] spans = sp.getSpans(0, sp.length(), RelativeSizeSpan.class);
            // One span per value, and each check is made at a span's own start, so a span placed
            // elsewhere would fail it.
            assertEquals(2, spans.length);
            assertTrue(s.startsWith("4.8", sp.getSpanStart(spans[0])));
            assertTrue(s.startsWith("无光感", sp.getSpanStart(spans[1])));
        }
    }
}
