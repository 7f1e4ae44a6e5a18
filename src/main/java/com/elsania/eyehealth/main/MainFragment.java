/*
 * Home screen that opens a scan screen or an eye-test screen only when the selected screening
 * machine is connected. Taps on the eyesight and diopter cards go first through
 * MainFragmentPermissionsDispatcher, which makes sure the camera permission is held before it
 * calls intentToActivity. That method reads the current machine name from DataCenter and checks
 * the link that machine uses: a Wi-Fi socket, a classic Bluetooth client, a BLE device, a TCP
 * server or a saved IP. If the check passes it starts ZxingCheckActivity with a TOWHICH extra;
 * otherwise it shows the shared connect reminder. The eye-test card skips the permission step, and
 * the hidden flag set in onHiddenChanged decides whether onResume re-inits the host activity's
 * bar.
 */
package com.elsania.eyehealth.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.elsania.common.base.AppConstant;
import com.elsania.common.base.BaseWrapperFragment;
import com.elsania.device.ble.BleCenter;
import com.elsania.device.tcp.TCPCenter;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.activity.GuideActivity;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.elsania.eyehealth.diopter.DiopterScreenActivity;
import com.elsania.eyehealth.zxing.ZxingCheckActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.seaway.visualchartcontrol.SPUtils;
import com.seaway.visualchartcontrol.client.MyBtClient;
import com.seaway.visualchartcontrol.client.MySocketClient;

public class MainFragment extends BaseWrapperFragment {
    @BindView(R.id.img_toolbar)
    ImageView         imgToolbar;
    @BindView(R.id.img_toguide)
    ImageView         imgToguide;
    @BindView(R.id.tv_diopter)
    TextView          tvDiopter;
    @BindView(R.id.img_screen_diopter)
    ImageView         imgScreenDiopter;
    @BindView(R.id.cl_toeyesight)
    ConstraintLayout  clToeyesight;
    @BindView(R.id.tv_eyesight)
    TextView          tvEyesight;
    @BindView(R.id.img_screen_eyesight)
    ImageView         imgScreenEyesight;
    @BindView(R.id.cl_todiopter)
    ConstraintLayout  clTodiopter;
    @BindView(R.id.tv_eyesight_test)
    TextView          tvEyesightTest;
    @BindView(R.id.img_screen_eyesight_test)
    ImageView         imgScreenEyesightTest;
    ImmersionBar immersionBar;
    /**
     * These values are the towhich argument and the TOWHICH extra; intentToActivity compares
     * against them, so eyes is 0, diopter is 1, and any other value makes it do nothing.
     */
    int          TO_EYES_ZXING    = 0;//进入视力zxing界面
    int          TO_DIPOTER_ZXING = 1;//进入验光仪zxing界面
    /**
     * Holds the last value from onHiddenChanged; it starts false, so the first onResume treats the
     * fragment as visible.
     */
    private boolean hidden;

    @Override
    public int onCreateView() {
        return R.layout.fragment_main;
    }

    @OnClick(R.id.cl_toeyesight)
    void toZxingEyesActivity() {
        // The tap goes through the dispatcher rather than straight to intentToActivity, so the
        // camera permission is held before any scan screen can open; if the permission has to be
        // requested, the call continues from onRequestPermissionsResult.
        MainFragmentPermissionsDispatcher.intentToActivityWithPermissionCheck(this, TO_EYES_ZXING);
    }

    @OnClick(R.id.cl_todiopter)
    void toZxingDipoterActivity() {
        MainFragmentPermissionsDispatcher.intentToActivityWithPermissionCheck(this, TO_DIPOTER_ZXING);
    }

    @Override
    public void onInit() {
        // The bar is kept in a field so onHiddenChanged can apply it again when the fragment is
        // shown after being hidden.
        immersionBar = ImmersionBar.with(this);
        immersionBar.autoDarkModeEnable(true).init();
        ((ImageView) activity.findViewById(R.id.img_more)).setImageResource(R.drawable.img_level);
        ((ImageView) activity.findViewById(R.id.img_more)).setImageLevel(0);
        // The right-hand toolbar button belongs to the host activity's layout, so its icon is
        // reset to the level drawable at level 0 and its click is passed to MainActivity; the cast
        // means this fragment must be hosted by MainActivity.
        activity.findViewById(R.id.rl_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).onRightImageClick(getView());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The super call runs first, then the dispatcher, which acts only on its own request code
        // and starts the waiting scan launch only when every result is a grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        MainFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

    }

    @OnClick(R.id.img_toguide)
    void toGuideDetail() {
        ActivityUtils.startActivity(GuideActivity.class);
    }

    /**
     * In the shown code this is reached only after the dispatcher's permission check or grant.
     * Every failed connection check shows the reminder and returns before any activity is started.
     */
    void intentToActivity(int towhich) {
        //TO_EYES_ZXING 需要判断视力仪器是否连接
        String currentScreenMachine = DataCenter.getInstance().getCurrentScreenMachine();
        if (towhich == TO_EYES_ZXING) {
            LogUtils.d("intentToActivity getCurrentScreenMachine : " + currentScreenMachine);
            boolean isConnected = false;
            // Only the machine compared here uses a live link status: IS_WIFI_MODE chooses the
            // socket client over the Bluetooth client. For example, Wi-Fi mode with socket status
            // 0 leaves isConnected false, and since this machine is not in the name list below,
            // the call ends in the reminder.
            if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_elsania))) {
                boolean isWifiMode = SPUtils.getInstance().getBoolean("IS_WIFI_MODE");
                // 连接状态 1 为已连接
                if (isWifiMode) {
                    if (MySocketClient.getInstance().getConnectStatus() == 1) {
                        isConnected = true;
                    }
                } else {
                    if (MyBtClient.getInstance().getConnectStatus() == 1) {
                        isConnected = true;
                    }
                }
            }
            // This passes for a machine marked connected above, or for any of the four listed
            // machines by name alone. The next two checks add a link requirement for two of them,
            // so when the machine equals machine_vision_hand, neither check matches and the
            // scanner opens at once.
            if (isConnected || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision_ip)) || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision)) || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision_hand)) || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_aiweishi))) {
                if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision)) && BleCenter.getInstance().getConnectedBleDevice() == null) {
                    ReminderDialog.getTipRemindDialog(activity, QMUITipDialog.Builder.ICON_TYPE_INFO, getResources().getString(R.string.reminder_connect_close));
                    return;
                }
                // The IP-mode machine counts as connected once MACHINE_IP has been saved in the
                // common-package SPUtils store, which is a different store from the one holding
                // IS_WIFI_MODE; a null or empty value brings up the reminder.
                if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision_ip)) && TextUtils.isEmpty(com.elsania.common.util.SPUtils.getInstance().getString("MACHINE_IP"))) {
                    ReminderDialog.getTipRemindDialog(activity, QMUITipDialog.Builder.ICON_TYPE_INFO, getResources().getString(R.string.reminder_connect_close));
                    return;
                }
            } else {
                ReminderDialog.getTipRemindDialog(activity, QMUITipDialog.Builder.ICON_TYPE_INFO, getResources().getString(R.string.reminder_connect_close));
                return;
            }
            // This is reached only after every eyesight check has passed; the scan screen learns
            // its mode from the TOWHICH int.
            Bundle bun = new Bundle();
            bun.putInt("TOWHICH", TO_EYES_ZXING);
            Intent intent = new Intent();
            intent.setClass(getActivity(), ZxingCheckActivity.class);
            intent.putExtras(bun);
            startActivity(intent);
        }
        // This is a separate if, not an else-if, but towhich 0 and 1 never overlap, so each call
        // launches at most once. The hand-entry diopter machine skips the whole connection check
        // below and goes straight to the launch.
        if (towhich == TO_DIPOTER_ZXING) {
            //TO_DIPOTER_ZXING 需要判断验光仪器是否连接
            if (!TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_diopter_hand))) {
                // An empty selection and the eyesight machines are turned away first;
                // TextUtils.isEmpty also treats a null machine name as empty.
                if (TextUtils.isEmpty(currentScreenMachine) || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision_ip)) || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision)) || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_aiweishi))) {
                    showRemind();
                    return;
                }
                // Each remaining machine is checked against the link it uses: the BLE machines
                // need a connected BLE device, and the two TCP machines need their server object
                // from TCPCenter. Any machine name not matched falls to the final else and gets
                // the reminder.
                if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_topcon)) || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_nidek)) || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision))) {
                    if (BleCenter.getInstance().getConnectedBleDevice() == null) {
                        showRemind();
                        return;
                    }
                } else if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_weilun))) {
                    if (TCPCenter.getInstance().getWeilunServer() == null) {
                        showRemind();
                        return;
                    }
                } else if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_suowei))) {
                    if (TCPCenter.getInstance().getSuoweiServer() == null) {
                        showRemind();
                        return;
                    }
                } else if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_nidek_bluetooth_box))) {
                    if (BleCenter.getInstance().getConnectedBleDevice() == null) {
                        showRemind();
                        return;
                    }
                } else {
                    showRemind();
                    return;
                }
            }
            // This is the same launch as the eyesight path, but with the diopter TOWHICH value.
            Bundle bun = new Bundle();
            bun.putInt("TOWHICH", TO_DIPOTER_ZXING);
            Intent intent = new Intent();
            intent.setClass(getActivity(), ZxingCheckActivity.class);
            intent.putExtras(bun);
            startActivity(intent);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("main onHiddenChanged hidden : " + hidden);
        // The flag is stored for onResume. immersionBar is set only in onInit, hence the null
        // guard before it is re-applied on show.
        this.hidden = hidden;
        if (!this.hidden) {
            if (immersionBar != null) { immersionBar.init(); }
        }
    }

    /**
     * This reminder is shared by all diopter and eye-test checks; it shows the same info-icon tip
     * as the inline eyesight checks.
     */
    public void showRemind() {
        ReminderDialog.getTipRemindDialog(activity, QMUITipDialog.Builder.ICON_TYPE_INFO, getResources().getString(R.string.reminder_connect_close));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is skipped while this fragment is hidden, so resuming the activity then does not
        // make this fragment re-init MainActivity's bar.
        if(!hidden){
            ((MainActivity)activity).initBar();
        }
    }

    /**
     * No camera permission is needed on this path. Only the three BLE-linked diopter machines are
     * accepted, and a BLE device must be connected, otherwise the reminder shows; the opened
     * screen is told through DIOPTER_EYE_TEST_KEY to run the eye test.
     */
    @OnClick(R.id.cl_to_eye_test)
    public void onViewClicked() {
        String currentScreenMachine = DataCenter.getInstance().getCurrentScreenMachine();
        if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_topcon)) || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_nidek_bluetooth_box)) || TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_nidek))) {
            if (BleCenter.getInstance().getConnectedBleDevice() == null) {
                showRemind();
                return;
            }
            Intent intent = new Intent(activity, DiopterScreenActivity.class);
            intent.putExtra(AppConstant.DIOPTER_EYE_TEST_KEY, AppConstant.DIOPTER_EYE_TEST);
            startActivity(intent);
        } else {
            showRemind();
            return;
        }
    }
}
