/*
 * Runs a barcode scanner whose purpose is set by the "TOWHICH" extra. At -1 it reads a server
 * address. At 0 it first asks for the eye or glasses type in a dialog and only then scans. Any
 * other value scans at once. A code of at least 20 characters is decrypted into a card number,
 * falling back to the raw text, and handed to ZxingPresenter. The presenter stores the student
 * data in DataCenter and calls back startNextActivity, which picks the next screen from toWhich,
 * the current machine type and the eye-test status. The camera follows onResume and onPause once
 * the scanner view exists.
 */
package com.elsania.eyehealth.zxing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.szx.simplescanner.zbar.Result;
import cn.szx.simplescanner.zbar.ZBarScannerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.elsania.common.base.AppConstant;
import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.util.LogUtils;
import com.elsania.common.util.RxBus;
import com.elsania.common.util.ToastUtils;
import com.elsania.device.analysize.util.AESSzUtils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.entity.AiweishiVisionBusEntity;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.elsania.eyehealth.diopter.DiopterMoTingActivity;
import com.elsania.eyehealth.diopter.DiopterScreenActivity;
import com.elsania.eyehealth.vision.VisionCheckResultActivity;
import com.elsania.eyehealth.vision.VisionTypeChooseDialog;
import com.elsania.eyehealth.zxing.mvp.IZxing;
import com.elsania.eyehealth.zxing.mvp.ZxingPresenter;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * 扫描登录组件
 */

public class ZxingCheckActivity extends BaseWrapperActivity implements IZxing, ZBarScannerView.ResultHandler, ViewFinderView.ViewFinderFlashClick {

    /**
     * Created in onInit and handed to the base class through getPresenter; handleResult
     * null-checks it before the card lookup.
     */
    private ZxingPresenter mZxingPresenter;

    /**
     * Scan mode: -1 reads a server URL, 0 is the vision flow and 1 is the diopter flow. For any
     * other value, startNextActivity opens nothing and only finishes.
     */
    private int toWhich;

    /**
     * Stays null until addBarScanner runs, which in mode 0 is only after the type dialog closes
     * with a choice. That is why every lifecycle method null-checks it.
     */
    private ZBarScannerView zBarScannerView;
    private ViewFinderView viewFinderView;
    /**
     * Runs the one-second delayed rescan after a too-short code; onPause clears its queue.
     */
    private Handler handler = new Handler();
    private boolean isDoFlashOn = false;


    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_zxing;
    }

    /**
     * -1 means no type chosen yet. The dialog sets 0 (no glasses), 1 (glasses), 2 (glasses with
     * entered degrees), 3 (surgical) or 4 (contact lenses).
     */
    private int eyeType = -1;

    @Override
    public void onInit() {
        initBar();
        // Bundle.getInt returns 0 when the key is absent, so a bundle without "TOWHICH" takes the
        // vision path.
        toWhich = getIntent().getExtras().getInt("TOWHICH");
        mZxingPresenter = new ZxingPresenter(this);

        // Mode 0 defers the scanner; the dialog's dismiss listener calls addBarScanner once a type
        // is set.
        if (toWhich == 0) {//进入视标屏
            showEyeTypeChooseDialog();
        } else {//其他
            addBarScanner();
        }


    }

    /**
     * Builds the viewfinder overlay, with this activity receiving both flash clicks and decode
     * results. It puts the scanner into R.id.container and starts the camera.
     */
    private void addBarScanner() {

        ViewGroup contentFrame = findViewById(R.id.container);
        viewFinderView = new ViewFinderView(this);
        viewFinderView.setViewFinderFlashClick(this);
        zBarScannerView = new ZBarScannerView(this, viewFinderView, this);
        contentFrame.addView(zBarScannerView);
        // Started here because in mode 0 this runs after the dialog, when onResume may already
        // have passed with a null scanner.
        zBarScannerView.startCamera();
        // The flash icon is hidden on devices that report no camera flash feature.
        viewFinderView.findViewById(R.id.iv_flash).setVisibility(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ? View.VISIBLE : View.GONE);//手电筒
    }

    /**
     * isCheckedEyeTest decides the large-machine diopter path. 2 opens DiopterScreenActivity. 0 or
     * 1 show a reminder with a specific reason. Any other value, for example 3, shows the reminder
     * with an empty reason.
     */
    @Override
    public void startNextActivity(int isCheckedEyeTest) {
        // The URL mode never navigates; handleResult already finishes in that mode.
        if (toWhich == -1) {
            return;
        }
        String currentScreenMachine = DataCenter.getInstance().getCurrentScreenMachine();//大型电子设备类型,随后的流程会用到
        switch (toWhich) {
            case 0://进入视标屏流程
                ActivityUtils.startActivity(VisionCheckResultActivity.class);
                break;
            case 1:
                // A handheld diopter machine skips the eye-test check entirely.
                if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_diopter_hand))) {//手持
                    ActivityUtils.startActivity(DiopterMoTingActivity.class);
                } else {//大型
                    String reason = "";
                    if (isCheckedEyeTest == 2) {
                        ActivityUtils.startActivity(DiopterScreenActivity.class);
                    } else {
                        if (isCheckedEyeTest == 0) {
                            reason = getResources().getString(R.string.text_remind_no_check_eyetest);
                        } else if (isCheckedEyeTest == 1) {
                            reason = getResources().getString(R.string.text_remind_check_eyetest_exception);
                        }
                        // Returns before finish(); the reminder's dismiss listener closes the
                        // activity instead.
                        showCheckedEyeTestRemindDialog(reason);
                        return;

                    }
                }
                break;
        }
        // Reached for the vision flow, the handheld path, status 2, and any toWhich other than 0
        // or 1.
        finish();
    }


    /**
     * Shows a fail tip and finishes the activity once the tip is dismissed, whichever way it
     * closes.
     */
    public void showCheckedEyeTestRemindDialog(String msg) {
        ReminderDialog.getTipRemindDialogNoDismiss(this, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ZxingCheckActivity.this.finish();
            }
        });
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public BasePresenter getPresenter() {
        return mZxingPresenter;
    }

    @Override
    public Fragment getFragmentContext() {
        return null;
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Restarts the camera that onPause stopped, provided the scanner was already built.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (zBarScannerView != null) {
            zBarScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any pending rescan so it cannot call getOneMoreFrame after the camera has stopped.
        handler.removeCallbacksAndMessages(null);
        if (zBarScannerView != null) {
            zBarScannerView.stopCamera();// Stop camera on pause
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (zBarScannerView != null) {
                // Asks the scanner for another frame when focus returns, for example after a tip
                // dialog closes, so decoding carries on.
                zBarScannerView.getOneMoreFrame();
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .statusBarColor(R.color.zxing_bg).init();
        // Hides the toolbar title and shows level 3 of the img_level drawable as the logo.
        findViewById(R.id.toolbar_title).setVisibility(View.GONE);
        ((ImageView) this.findViewById(R.id.civ_logo)).setImageResource(R.drawable.img_level);
        ((ImageView) findViewById(R.id.civ_logo)).setImageLevel(3);
    }

    @Override
    public void handleResult(Result result) {

        LogUtils.i("Contents = " + result.getContents());
        if (toWhich == -1) {//登录获取服务端地址
            if (URLUtil.isHttpUrl(result.getContents())) {
                DataCenter.getInstance().setVisionUrl(result.getContents());
            }
            RxBus.get().sendEvent(new AiweishiVisionBusEntity());
            finish();
            return;
        }
        // A code of, say, 12 characters is rejected. A fail tip is shown and one second later
        // another frame is requested, so scanning resumes.
        if (result.getContents().length() < 20) {//内容过短，不是有效卡号

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    zBarScannerView.getOneMoreFrame();
                }
            }, 1000);
            ReminderDialog.getTipRemindDialog(this, QMUITipDialog.Builder.ICON_TYPE_FAIL, "扫码失败,请重新扫码");

        } else {
            //再解密处理
            String cardNo = AESSzUtils.decryptGetStuCard(result.getContents());
            // When decryption yields nothing, the raw scanned text is used as the card number.
            if (TextUtils.isEmpty(cardNo)) {
                cardNo = result.getContents();
            }
            if (mZxingPresenter != null) {
                // The presenter calls startNextActivity on success; on failure it only shows a
                // dialog and leaves this screen open.
                mZxingPresenter.getScreeningStudentLocalInfoByCardNo(toWhich, cardNo);//toWhich:0 视力/1 屈光
            }
        }
    }

    @Override
    public void onLeftImageClick(View v) {
        super.onLeftImageClick(v);
        finish();
    }

    @Override
    public void doClick(View v) {

        // Toggles the flash from its current state; it is only reachable once addBarScanner has
        // built the scanner.
        zBarScannerView.setFlash(!zBarScannerView.isFlashOn());
    }

    /**
     * Set when the close icon is tapped, so the dismiss listener finishes quietly instead of
     * reopening the dialog.
     */
    private boolean notShowDialog = false;

    private void showEyeTypeChooseDialog() {
        // Each click sets eyeType and then dismisses. An early return keeps the dialog open,
        // leaving eyeType unchanged.
        VisionTypeChooseDialog dialog = new VisionTypeChooseDialog(this, (chooseDialog, id) -> {
            switch (id) {
                case R.id.rb_without_glasses://不戴眼镜
                    eyeType = 0;
                    break;
                case R.id.rb_with_glasses:
                    eyeType = 1;
                    break;
                case R.id.rb_plastic_glass:
                    String left = chooseDialog.getLeft();
                    String right = chooseDialog.getRight();
                    // A "-" in either field keeps the dialog open without any message.
                    if (TextUtils.equals("-", left) || TextUtils.equals("-", right)) {
                        return;
                    }
                    if (TextUtils.isEmpty(left) || TextUtils.isEmpty(right)) {
                        ToastUtils.showToast(getResources().getString(R.string.remind_input_dushu));
                        return;
                    }
                    // An "unknown" entry on either side stores 999 for both eyes.
                    if (left.contains(getResources().getString(R.string.text_unkown)) || right.contains(getResources().getString(R.string.text_unkown))) {
                        left = "999";
                        right = "999";
                    } else {
                        Float l = 0F;
                        Float r = 0F;
                        try {
                            l = Float.valueOf(left);
                            r = Float.valueOf(right);
                        } catch (Exception e) {
                            ToastUtils.showToast(getResources().getString(R.string.remind_vision_float));
                            return;
                        }
                        // Each value must lie within AppConstant.VISION_MIN to VISION_MAX,
                        // inclusive. One side outside the range rejects both.
                        boolean leftOutOfRange = (l > AppConstant.VISION_MAX || l < AppConstant.VISION_MIN);
                        boolean rightOutOfRange = (r > AppConstant.VISION_MAX || r < AppConstant.VISION_MIN);
                        if (leftOutOfRange || rightOutOfRange) {
                            ToastUtils.showToast(getResources().getString(R.string.remind_vision_max));
                            return;
                        }
                    }
                    // Set only once the degrees pass, so closing after a refusal chooses no type.
                    eyeType = 2;
                    // The typed strings are stored, not the parsed floats, so the text keeps its
                    // original formatting.
                    DataCenter.getInstance().setGlassLeft(left);
                    DataCenter.getInstance().setGlassRight(right);
                    break;
                case R.id.rb_contact_lenses:
                    eyeType = 4;
                    break;
                case R.id.rb_surgical_correction:
                    eyeType = 3;
                    break;
                case R.id.iv_close:
                    ZxingCheckActivity.this.finish();
                    notShowDialog = true;
                    break;
                // Any other id shows a toast but still dismisses. With eyeType still -1, the
                // listener then reopens the dialog.
                default:
                    ToastUtils.showToast(getResources().getString(R.string.note_choose_one));
                    break;
            }
            // Dismissing triggers the listener below, which either reopens the dialog or starts
            // scanning.
            chooseDialog.dismiss();
        });

        dialog.setOnDismissListener(dialog1 -> {

            // No type chosen: a toast is shown and a fresh dialog with a new listener is opened,
            // unless the close icon was tapped.
            if (eyeType == -1) {
                ToastUtils.showToast(getResources().getString(R.string.note_choose_one));
                if (!notShowDialog) {

                    showEyeTypeChooseDialog();
                }

            } else {
                // Stores the chosen type and the dialog's input text as the unchecked reason
                // before starting the scanner.
                DataCenter.getInstance().setEyeType(eyeType);
                DataCenter.getInstance().setVisionUnCheckReason(dialog.getInputString());
                addBarScanner();
            }
        });
        dialog.show();
    }

}
