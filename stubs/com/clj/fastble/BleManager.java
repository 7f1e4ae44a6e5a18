/* Stand-in for FastBle's BleManager: answers the devices connected over GATT, asked from Android's BluetoothManager. */
package com.clj.fastble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Lists every device Android reports connected over GATT, while FastBle returns only the
     * devices its own BleManager connected.
     */
    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        BluetoothManager manager = (BluetoothManager) Utils.getApp().getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) return devices;
        for (BluetoothDevice device : manager.getConnectedDevices(BluetoothProfile.GATT)) {
            devices.add(new BleDevice(device));
        }
        return devices;
    }
}
