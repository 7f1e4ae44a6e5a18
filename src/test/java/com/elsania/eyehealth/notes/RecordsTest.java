/*
 * Drives the Mine tab, the background upload service and logout under Robolectric against a local
 * test server, and checks the DBCenter storage rules those screens rely on. The save helpers store
 * screenings the same way the app's screens do. The record helpers read the visible list back as
 * plain strings, so a whole tab is compared in one assertEquals. Upload tests swap RxJava's
 * computation scheduler for a TestScheduler so the service's delay can be stepped, and run io work
 * inline on trampoline. resetRx undoes these swaps after every test.
 */
package com.elsania.eyehealth.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsania.device.analysize.util.AESSzUtils;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.EyeSeModel;
import com.elsania.device.db.models.EyeSightModel;
import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.Screens;
import com.elsania.eyehealth.TestServer;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.activity.LoginActivity;
import com.elsania.eyehealth.main.MainActivity;
import com.elsania.eyehealth.main.UploadService;
import com.elsania.eyehealth.vision.VisionDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** Records on the Mine tab, background upload, logout, and the DBCenter rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Card numbers that key the stored rows locally and are sent as cardNo, so server lookups and
     * uploads match the saved students.
     */
    private static final String MING = "44030420150101000001"; // on the server: 王小明 二年级 1班
    private static final String HONG = "44030420150101000002"; // 李小红 三年级 2班
    /**
     * The singleton store the activities and UploadService read, so rows saved through it are
     * exactly what the screens list and send.
     */
    private final DBCenter db = DBCenter.getInstance();

    /**
     * Runs after every test, failing ones included, so scheduler and error handlers installed by a
     * test do not reach the next one.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /**
     * Builds an unsaved student keyed by card; two students built with the same card count as one
     * in the HashSet check of the screen-time test.
     */
    private static StudentModel student(String card, String name, String grade, String clazz) {
        StudentModel student = new StudentModel().setIdCard(card).setName(name).setClazzName(clazz);
        student.setGradeName(grade);
        return student;
    }

    /** Saved the way VisionCheckResultActivity.saveEyesData does it. */
    private void saveVision(StudentModel student, String nakedRight, String nakedLeft) {
        ArrayList<EyeSightModel> rows = new ArrayList<>();
        // One vision row with naked right and left in the first two places and the card in the
        // fifth; every other field stays empty.
        rows.add(new EyeSightModel(nakedRight, nakedLeft, "", "", student.getIdCard(), "", "", ""));
        student.addEyeSightModels(rows);
        assertEquals(1, rows.size()); // the caller's rows are not doubled
        student.addEyeSeModel(new EyeSeModel());
        // Vision saves use screen type 1 and saveDiopter uses 2, so the two kinds of screening
        // stored for one card are told apart.
        student.setScreenType(1);
        // The save must report success, or later list and upload assertions would fail for an
        // unrelated-looking reason.
        assertTrue(db.saveStudentEyeSightInfo(student));
    }

    /** Saved the way DiopterMoTingActivity does it. */
    private void saveDiopter(StudentModel student, String sphereRight, String pd) throws InterruptedException {
        // Guarantees that two back-to-back saves get different millisecond screen times, which the
        // screen-time test needs when it looks rows up by time.
        Thread.sleep(2); // a screening's time is its millisecond
        // Only the right sphere and PD vary per call. The empty left cylinder and the unset
        // equivalent spheres keep the row from being all numeric, and the unreachable-server test
        // fills them in before it expects a send.
        EyeModel row = new EyeModel().setR_s(sphereRight).setL_s("-0.5").setR_c("-0.75").setL_c("")
                .setR_a("90").setL_a("180");
        // PD is set on both the refraction row and the EyeSeModel; the detail screen shows it and
        // getEyeSeModelByScreenTime returns it.
        row.setPd(pd);
        ArrayList<EyeModel> rows = new ArrayList<>();
        rows.add(row);
        student.addEyeModels(rows);
        EyeSeModel se = new EyeSeModel();
        se.setPd(pd);
        student.addEyeSeModel(se);
        student.setScreenType(2);
        assertTrue(db.saveStudentScreenInfo(student));
    }

    /**
     * Starts the test server and puts the login response into DataCenter, so screens that need a
     * signed-in user find one. The password and the current time both pass through
     * AESSzUtils.encrypt before the call.
     */
    private static void login() throws Exception {
        TestServer.start();
        DataCenter.getInstance().setUserData(Api.getApiService().login("zhangsan", AESSzUtils.encrypt("123456"),
                AESSzUtils.encrypt(String.valueOf(System.currentTimeMillis()))).blockingFirst().getData());
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs the work a click posts to the main thread, such as tab switches, dialogs and
        // activity starts, before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity mineTab() {
        // setup runs create, start and resume, so the Mine tab button exists and can be clicked
        // straight away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rb_main_mine));
        return main;
    }

    /** The view with this id that is on screen (both record tabs hold the same ids). */
    private static View shown(View root, int id) {
        // A depth-first search that returns only visible views. findViewById would return the
        // first match, which may sit in the hidden tab.
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        // Null when no visible view has the id. Callers cast and dereference the result, so a
        // missing view fails the test with an exception.
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Per row of the shown list: "number name grade+class status", plus "green"/"gray" for the status colour. */
    private static List<String> rows(Activity activity) {
        RecyclerView list = (RecyclerView) shown(activity.getWindow().getDecorView(), R.id.ry_eyesight);
        List<String> rows = new ArrayList<>();
        // The first entry is the count header, e.g. 共2人 for two listed students.
        rows.add(((TextView) shown(activity.getWindow().getDecorView(), R.id.tv_count)).getText().toString());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewByPosition only returns rows that are laid out, so this relies on the short
            // list being laid out in full.
            View row = list.getLayoutManager().findViewByPosition(i);
            // Colours become words so the expected lists stay readable: greenforEyeSight shows
            // with pending rows and home_txt_gray with uploaded ones in these tests, and any other
            // colour reads as ?.
            int colour = ((TextView) row.findViewById(R.id.tv_upload_status)).getCurrentTextColor();
            rows.add(text(row, R.id.tv_count) + " " + text(row, R.id.tv_count_name) + " " + text(row, R.id.tv_count_class)
                    + " " + text(row, R.id.tv_upload_status) + " "
                    + (colour == activity.getResources().getColor(R.color.greenforEyeSight) ? "green"
                    : colour == activity.getResources().getColor(R.color.home_txt_gray) ? "gray" : "?"));
        }
        return rows;
    }

    /**
     * Sets isUpload to 1 and saves each row, the flag the upload service sets on acceptance. Any
     * row that is not an EyeModel is cast to EyeSightModel, so another type throws
     * ClassCastException.
     */
    private static void markUploaded(List<? extends org.litepal.crud.LitePalSupport> rows) {
        for (org.litepal.crud.LitePalSupport row : rows) {
            if (row instanceof EyeModel) ((EyeModel) row).setIsUpload(1);
            else ((EyeSightModel) row).setIsUpload(1);
            row.save();
        }
    }

    @Test
    public void mineTabListsVisionAndDiopterStudentsAndOpensDetail() throws Exception {
        login();
        // MING gets both kinds of screening and stays pending. HONG gets only refraction, which is
        // then flagged as uploaded. So the vision tab lists one student and the refraction tab
        // lists two.
        saveDiopter(student(MING, "王小明", "二年级", "1班"), "-1.25", "62.0");
        saveVision(student(MING, "王小明", "二年级", "1班"), "5.0", "4.8");
        saveDiopter(student(HONG, "李小红", "三年级", "2班"), "-2.0", "60.0");
        markUploaded(db.getEyeModelByIdCard(HONG));

        MainActivity main = mineTab();
        assertEquals("zhangsan", text(main.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("第一筛查队", text(main.getWindow().getDecorView(), R.id.tv_address));
        // The vision tab shows by default, and only MING has a vision row, shown pending in green.
        assertEquals(Arrays.asList("共1人", "1 王小明 二年级1班 上传中 green"), rows(main));
        click(main.findViewById(R.id.rb_selector_diopter));
        // HONG's flagged refraction row shows as 已上传 in gray, after MING's pending one.
        assertEquals(Arrays.asList("共2人", "1 王小明 二年级1班 上传中 green", "2 李小红 三年级2班 已上传 gray"), rows(main));

        click(main.findViewById(R.id.rb_selector_eyes));
        RecyclerView list = (RecyclerView) shown(main.getWindow().getDecorView(), R.id.ry_eyesight);
        click(list.getLayoutManager().findViewByPosition(0));
        // Robolectric only records the started intent, so the detail activity is built from it by
        // hand.
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VisionDetailActivity.class.getName(), next.getComponent().getClassName());
        View detail = Robolectric.buildActivity(VisionDetailActivity.class, next).setup().get().getWindow().getDecorView();
        String[] values = new String[8];
        int[] ids = {R.id.tv_student_class, R.id.tv_naked_eye_right, R.id.tv_naked_eye_left, R.id.tv_corrected_eye_right,
                R.id.tv_ball_right, R.id.tv_pillar_left, R.id.tv_axis_left, R.id.tv_pd};
        for (int i = 0; i < ids.length; i++) values[i] = text(detail, ids[i]);
        // The detail joins both screenings of one card: naked vision from the vision save, and
        // right sphere, left axis and PD from the refraction save. Empty values such as corrected
        // right and the empty left cylinder display as --.
        assertEquals("二年级1班 5.0 4.8 -- -1.25 -- 180 62.0", String.join(" ", values));
    }

    @Test
    public void recordTabsSurviveRecreation() throws Exception {
        login();
        saveVision(student(MING, "王小明", "二年级", "1班"), "5.0", "4.8");
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.rb_main_mine));
        // recreate destroys the activity and rebuilds it from its saved state.
        main.recreate(); // as after a configuration change: the record tabs are restored
        // Work posted during recreation must finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("共1人", "1 王小明 二年级1班 上传中 green"), rows(main.get()));
    }

    @Test
    public void uploadServiceMarksAcceptedRowsAndKeepsRefusedOnesPending() throws Exception {
        login();
        saveVision(student(MING, "王小明", "二年级", "1班"), "5.0", "4.8");
        // A card the server does not know, so its upload is refused.
        saveVision(student("99990000000000000001", "无卡号", "一年级", "1班"), "5.0", "5.0"); // unknown to the server
        saveDiopter(student(HONG, "李小红", "三年级", "2班"), "-2.0", null); // no PD (as a device reading): not sendable
        // Every computation scheduler becomes the TestScheduler, so the service's timed work fires
        // only when the test advances the clock. io work runs inline, so each request completes
        // within advanceTimeBy.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());

        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity starts UploadService. Robolectric only records the start, so the service is
        // created from the recorded intent.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UploadService.class, started).create();
        // Nothing is sent at 19 s and one record is sent at 20 s, which pins the service's first
        // delay to 20 seconds.
        clock.advanceTimeBy(19, TimeUnit.SECONDS);
        assertEquals(0, TestServer.server().stored("vision").size());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);

        assertEquals(1, TestServer.server().stored("vision").size());
        assertEquals(MING, TestServer.server().stored("vision").get(0).get("cardNo"));
        // Only the accepted row is flagged. The refused card and the refraction row without PD
        // both stay at 0, pending.
        assertEquals(1, db.getEyeSightModelByIdCard(MING).get(0).getIsUpload());
        assertEquals(0, db.getEyeSightModelByIdCard("99990000000000000001").get(0).getIsUpload());
        assertEquals(0, db.getEyeModelByIdCard(HONG).get(0).getIsUpload());
        // Reset before the tab is built, so its own Rx work runs on the real schedulers.
        RxJavaPlugins.reset();
        // Only the default vision tab is read: MING is now gray and uploaded, and the unknown card
        // is still green and pending.
        assertEquals(Arrays.asList("共2人", "1 王小明 二年级1班 已上传 gray", "2 无卡号 一年级1班 上传中 green"), rows(mineTab()));
    }

    @Test
    public void uploadServiceKeepsRowsPendingWhenTheServerIsUnreachable() throws Exception {
        login();
        saveVision(student(MING, "王小明", "二年级", "1班"), "5.0", "4.8");
        saveDiopter(student(HONG, "李小红", "三年级", "2班"), "-2.0", "60.0");
        EyeModel diopter = db.getEyeModelByIdCard(HONG).get(0);
        diopter.setL_c("0");
        diopter.setR_se("-2.375");
        diopter.setL_se("-0.5");
        diopter.save(); // every value numeric: it is sent
        ((SgApp) RuntimeEnvironment.getApplication()).initService("http://127.0.0.1:1/"); // nothing listens
        List<Throwable> crashes = new ArrayList<>();
        // Errors that escape a stream land in this list, so the test can show the failure is
        // handled inside the upload chain.
        RxJavaPlugins.setErrorHandler(crashes::add);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());

        // Built directly, not through MainActivity, because only the service's own timer and
        // requests are under test.
        Robolectric.buildService(UploadService.class).create();
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        // An empty list shows that no error escaped; comparing against a list prints any caught
        // throwables when it fails.
        assertEquals(new ArrayList<>(), crashes);
        // A failed send leaves both rows pending.
        assertEquals(0, db.getEyeSightModelByIdCard(MING).get(0).getIsUpload());
        assertEquals(0, db.getEyeModelByIdCard(HONG).get(0).getIsUpload());
    }

    @Test
    public void logoutAfterConfirmClearsUserAndOpensLogin() throws Exception {
        login();
        MainActivity main = mineTab();
        click(main.findViewById(R.id.rl_logout));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirm label is found by its text, then the walk goes up to the nearest clickable
        // ancestor, because the label itself takes no clicks.
        View confirm = Screens.findByText(dialog, main.getString(R.string.setting_eyes_confirm));
        while (!confirm.isClickable()) confirm = (View) confirm.getParent();
        click(confirm);
        // The user is cleared off the main thread, so the test polls until DataCenter holds no
        // user.
        TestServer.waitFor(() -> DataCenter.getInstance().getUserData() == null);
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity finishes, so the login screen is not left on top of it.
        assertTrue(main.isFinishing());
    }

    @Test
    public void screeningsAreStampedWithOneTimeAndFoundByIt() throws Exception {
        StudentModel first = student(MING, "王小明", "二年级", "1班");
        saveDiopter(first, "-1.25", "62.0");
        // A second student object for the same card, saved after the sleep in saveDiopter, so it
        // gets its own screen time.
        StudentModel second = student(MING, "王小明", "二年级", "1班");
        saveDiopter(second, "-1.5", "62.5");
        String time = first.getScreenTime();
        assertNotNull(time);
        // Each save stamps its own time on the student object it was given.
        assertFalse(time.equals(second.getScreenTime()));
        assertEquals(2, db.getEyeModelByIdCard(MING).size());
        // The time finds only the first screening's refraction row and its EyeSeModel, not the
        // second one's.
        List<EyeModel> firstRows = db.getEyeModelByScreenTime(time);
        assertEquals(1, firstRows.size());
        assertEquals("-1.25", firstRows.get(0).getR_s());
        assertEquals("62.0", db.getEyeSeModelByScreenTime(time).get(0).getPd());
        // the stored student carries its screen times, and the lookup by card gives the first row
        StudentModel stored = db.getStudentByIdCard(MING);
        assertEquals(Arrays.asList(time), stored.getScreenTimeList());
        assertEquals(2, stored.getEyeModels().size()); // each stored row once
        assertEquals(2, stored.getEyeSeModels().size());
        // Equality follows the card alone, so two objects with different screen times collapse
        // into one set entry.
        assertEquals(1, new HashSet<>(Arrays.asList(first, second)).size()); // one student, by card
        // An unknown card gives an empty student rather than null, so its fields can be read
        // without a null check.
        assertNull(db.getStudentByIdCard("unknown").getIdCard());
    }

    @Test
    public void uploadStateIsPerStudentAndListsHoldOneRowPerStudent() throws Exception {
        assertTrue(db.isUpload(MING)); // nothing stored: nothing pending
        saveVision(student(MING, "王小明", "二年级", "1班"), "5.0", "4.8");
        // A second vision screening for MING, so this card has two vision rows.
        saveVision(student(MING, "王小明", "二年级", "1班"), "5.1", "4.9");
        saveDiopter(student(MING, "王小明", "二年级", "1班"), "-1.25", "62.0");
        saveVision(student(HONG, "李小红", "三年级", "2班"), "4.5", "4.6");

        // One entry per card even though MING has two vision rows, with MING first and HONG second
        // as saved.
        List<StudentModel> students = db.getStudentByVision();
        assertEquals(2, students.size());
        assertEquals(MING, students.get(0).getIdCard());
        assertEquals(HONG, students.get(1).getIdCard());
        // getVisionData also counts students, not rows.
        assertEquals(2, db.getVisionData().size());
        assertEquals(2, db.getEyeSightModelByIdCard(MING).size()); // listing re-saves rows without copying them

        // isUpload becomes true only when every vision and refraction row of the card is flagged.
        assertFalse(db.isUpload(MING));
        markUploaded(db.getEyeSightModelByIdCard(MING));
        assertFalse(db.isUpload(MING)); // its refraction is still pending
        // Once MING's vision rows are flagged, HONG comes first in getVisionData.
        assertEquals(HONG, db.getVisionData().get(0).getIdCard());
        markUploaded(db.getEyeModelByIdCard(MING));
        assertTrue(db.isUpload(MING));
        // HONG's only vision row is still pending.
        assertFalse(db.isUpload(HONG));
    }
}
