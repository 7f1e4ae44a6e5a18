/*
 * Immutable message: type picks BleCenter's read path, device says which machine to read, and code
 * is passed through unchanged.
 */
package com.elsania.device.ble.entitiy;

import com.clj.fastble.data.BleDevice;

/**
 * An order to BleCenter sent over RxBus: type 1 reads the device's socket, type 6 subscribes to its
 * GATT notifications. The code is handed back with every chunk read.
 */
public class ServiceOperatEntity {
    /**
     * BleCenter ignores any other type value.
     */
    public static final int TYPE_NOTIFY_BY_SOCKET = 1;
    public static final int TYPE_NOTIFY_BY_GATT = 6;

    private final int code;
    private final int type;
    private final BleDevice device;

    public ServiceOperatEntity(int code, int type, BleDevice device) {
        this.code = code;
        this.type = type;
        this.device = device;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public BleDevice getDevice() {
        return device;
    }
}
