/*
 * Hosts the home and mine fragments in one container and routes the toolbar's right button either
 * to machine selection or to settings. onInit builds the fragment map, lets the navigator restore
 * its position from the bundle kept by onCreateRootView, and starts UploadService when user data
 * exists. Choosing a machine records its label in DataCenter, shows it in tv_ble_name and passes
 * the string resource id to connectMachine. That method opens a TCP server, connects a bonded
 * Bluetooth device through BleCenter, or asks for an IP. MainPresenter is handed to both centres
 * as the callback.
 */
package com.elsania.eyehealth.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aspsine.fragmentnavigator.FragmentNavigator;
import com.blankj.utilcode.util.ActivityUtils;
import com.elsania.common.base.BaseFragment;
import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.base.mvp.IView;
import com.elsania.common.util.SPUtils;
import com.elsania.common.util.ToastUtils;
import com.elsania.device.ble.BleCenter;
import com.elsania.device.tcp.TCPCenter;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.utils.FragmentAdapter;
import com.elsania.eyehealth.notes.MineFragment;
import com.elsania.eyehealth.setting.SettingActivity;
import com.elsania.eyehealth.widget.InputDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home and mine tabs under one toolbar; the toolbar's right button chooses the screening machine
 * on the home tab and opens the settings on the mine tab.
 */
public class MainActivity extends BaseWrapperActivity implements IView {

    /**
     * Keys of the fragment map and the positions the navigator shows.
     */
    private static final int FG_MAIN = 0;
    private static final int FG_MINE = 1;

    /**
     * The tapped menu index picks both the label and the resource id passed to connectMachine, so
     * this order is the menu order. vision_hand, elsania, aiweishi and diopter_hand have no
     * connect branch, so choosing them only records the label.
     */
    private static final int[] MACHINES = {R.string.machine_vision_hand, R.string.machine_vision,
            R.string.machine_vision_ip, R.string.machine_elsania, R.string.machine_aiweishi,
            R.string.machine_diopter_hand, R.string.machine_topcon, R.string.machine_nidek,
            R.string.machine_nidek_bluetooth_box, R.string.machine_weilun, R.string.machine_suowei};

    private FragmentNavigator mFragmentNavigator;

    private MainPresenter mMainPresenter;

    /**
     * Read by onInit, which hands it to the navigator; it is null on a fresh start.
     */
    private Bundle savedInstanceState;

    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        return R.layout.activity_main;
    }

    @Override
    public void onInit() {
        mMainPresenter = new MainPresenter(this);
        Map<Integer, BaseFragment> fragments = new HashMap<>();
        fragments.put(FG_MAIN, new MainFragment());
        // Kept in a local so the mine tab's click handler calls notifyData on the same instance
        // the adapter holds.
        MineFragment mineFragment = new MineFragment();
        fragments.put(FG_MINE, mineFragment);
        FragmentAdapter fragmentAdapter = new FragmentAdapter();
        fragmentAdapter.setFragments(fragments, getClass().getSimpleName());
        mFragmentNavigator = new FragmentNavigator(getSupportFragmentManager(), fragmentAdapter, R.id.fl_main_fg);
        // The default is set before onCreate reads the bundle.
        mFragmentNavigator.setDefaultPosition(FG_MAIN);
        mFragmentNavigator.onCreate(savedInstanceState);
        findViewById(R.id.rb_main_home).setOnClickListener(v -> mFragmentNavigator.showFragment(FG_MAIN));
        findViewById(R.id.rb_main_mine).setOnClickListener(v -> {
            mFragmentNavigator.showFragment(FG_MINE);
            mineFragment.notifyData();
        });
        // Shows whichever position the navigator ended on, the restored one or FG_MAIN.
        mFragmentNavigator.showFragment(mFragmentNavigator.getCurrentPosition());
        initBar();
        // The upload service starts only when DataCenter already has user data.
        if (DataCenter.getInstance().getUserData() != null) {
            startService(new Intent(this, UploadService.class));
        }
    }

    void initBar() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).init();
        // INVISIBLE keeps the logo's space in the layout. The label below then shows the machine
        // last stored in DataCenter.
        findViewById(R.id.rl_logo).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_ble_name)).setText(DataCenter.getInstance().getCurrentScreenMachine());
    }

    @Override
    public void onRightImageClick(View view) {
        // On the mine tab the button only opens settings; on any other position it opens the
        // machine menu.
        if (mFragmentNavigator.getCurrentPosition() == FG_MINE) {
            ActivityUtils.startActivity(SettingActivity.class);
            return;
        }
        // Labels are resolved on each tap, so names[i] always corresponds to MACHINES[i].
        final String[] names = new String[MACHINES.length];
        for (int i = 0; i < MACHINES.length; i++) {
            names[i] = getString(MACHINES[i]);
        }
        new QMUIDialog.MenuDialogBuilder(this)
                .setTitle(getString(R.string.txt_choose_machine))
                .addItems(names, (dialog, which) -> {
                    // which indexes names and MACHINES alike. For example, which 6 stores the
                    // topcon label and connects through the Bluetooth branch.
                    DataCenter.getInstance().setCurrentScreenMachine(names[which]);
                    ((TextView) findViewById(R.id.tv_ble_name)).setText(names[which]);
                    // The menu is dismissed before connectMachine may open a second dialog.
                    dialog.dismiss();
                    connectMachine(MACHINES[which]);
                })
                .show();
    }

    /**
     * TCP machines get their server, Bluetooth machines the paired device, the IP chart its IP.
     */
    private void connectMachine(int machine) {
        // Branches compare string resource ids, not labels. The resolved label goes to TCPCenter
        // together with the presenter.
        if (machine == R.string.machine_weilun || machine == R.string.machine_suowei) {
            TCPCenter.getInstance().startServer(getString(machine), mMainPresenter);
        } else if (machine == R.string.machine_topcon || machine == R.string.machine_nidek
                || machine == R.string.machine_nidek_bluetooth_box || machine == R.string.machine_vision) {
            // getDefaultAdapter returns null when the device has no Bluetooth; the list is then
            // empty and the failure toast shows.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Only bonded devices are offered; no discovery is started here.
            final List<BluetoothDevice> devices = adapter == null ? new ArrayList<>() : new ArrayList<>(adapter.getBondedDevices());
            if (devices.isEmpty()) {
                ToastUtils.showToast(getString(R.string.reminder_connect_fail));
            } else if (devices.size() == 1) {
                BleCenter.getInstance().connect(devices.get(0), mMainPresenter);
            } else {
                String[] names = new String[devices.size()];
                for (int i = 0; i < names.length; i++) {
                    // Falls back to the hardware address when a device reports no name, so no menu
                    // row is blank.
                    names[i] = TextUtils.isEmpty(devices.get(i).getName()) ? devices.get(i).getAddress() : devices.get(i).getName();
                }
                new QMUIDialog.MenuDialogBuilder(this)
                        .addItems(names, (dialog, which) -> {
                            dialog.dismiss();
                            // names was built in devices order, so which selects the matching
                            // device.
                            BleCenter.getInstance().connect(devices.get(which), mMainPresenter);
                        })
                        .show();
            }
        } else if (machine == R.string.machine_vision_ip) {
            // The IP chart only collects an address here; no connection is made in this branch.
            InputDialog inputDialog = new InputDialog(this).setTitle(getString(R.string.txt_machine_ip));
            inputDialog.setDialogCallback(new InputDialog.DialogCallback() {
                @Override
                public void onCancel(InputDialog dialog, View view) {
                }

                @Override
                public void onConfirm(InputDialog dialog, View view) {
                    // The entered text is stored as typed under MACHINE_IP, with no format check.
                    SPUtils.getInstance().put("MACHINE_IP", dialog.getContent());
                }
            });
            inputDialog.show();
        }
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    @Override
    public BasePresenter getPresenter() {
        return mMainPresenter;
    }
}
