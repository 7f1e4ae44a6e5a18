/*
 * Keeps one Bluetooth device connected at a time and reads from it either through an RFCOMM socket
 * or through GATT notifications. connect() only opens the link on a worker thread. Reading starts
 * later, when a ServiceOperatEntity arrives and onServiceOperat starts a socket reader thread or a
 * GATT subscription. Incoming data goes to whichever listener is set at that moment, so a screen
 * swaps listeners instead of restarting the reader. Socket data is split into bursts by a quiet
 * timer that reports the end once SOCKET_QUIET_MILLIS pass with no new bytes. release() tears down
 * the socket, device and GATT handle together.
 */
package com.elsania.device.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.elsania.common.util.LogUtils;
import com.elsania.common.util.RxBus;
import com.elsania.common.util.Utils;
import com.elsania.device.ble.entitiy.ServiceOperatEntity;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The paired Bluetooth machine: its RFCOMM socket (Topcon, the Nidek box, the chart) and the Nidek's
 * GATT notifications. Reading starts on the ServiceOperatEntity events sent over RxBus.
 */
public class BleCenter {
    /** Serial Port Profile. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** Client characteristic configuration, written to switch notifications on. */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /** The socket's data has ended once nothing new arrived for this long (ms). */
    public static final long SOCKET_QUIET_MILLIS = 300;

    /**
     * Created lazily by getInstance(); volatile so the double-checked locking there publishes a
     * fully constructed object.
     */
    private static volatile BleCenter instance;

    /** Stand in while no screen listens: what the device sends meanwhile is dropped. */
    private static final BleSocketNotifyListener NO_SOCKET_LISTENER = new BleSocketNotifyListener() {
        @Override public void onSocketNotifyConnected(BluetoothSocket socket) {}
        @Override public void onSocketNotifyDataChange(String str, String strHex, byte[] bytes, int code) {}
        @Override public void onSocketNotifyEnd() {}
        @Override public void onSocketNotifyClose(Exception ex) {}
    };
    private static final BleNotifyListener NO_NOTIFY_LISTENER = new BleNotifyListener() {
        @Override public void onNotifySuccess() {}
        @Override public void onNotifyFailure(BleException exception) {}
        @Override public void onCharacteristicChanged(byte[] data) {}
    };

    /**
     * Set once the RFCOMM connect succeeds, or immediately for an LE-only device; cleared by
     * release().
     */
    private volatile BleDevice connectedBleDevice;
    /**
     * Written by the connect and read threads and read by callers on other threads, hence
     * volatile.
     */
    private volatile BluetoothSocket currentBluetoothSocket;
    /**
     * Touched only inside the synchronized notifyByGatt and release, so there is at most one open
     * GATT client.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Kept from the last connect() so the read thread can report a close of the current socket to
     * it.
     */
    private BleSocketConnectListener connectListener;
    private volatile BleSocketNotifyListener bleSocketNotifyListener = NO_SOCKET_LISTENER;
    private volatile BleNotifyListener bleNotifyListener = NO_NOTIFY_LISTENER;
    /**
     * Read again for every chunk, so a later socket event relabels data from a reader that is
     * already running.
     */
    private volatile int notifyCode;
    /**
     * notifyBySocket starts a new reader only after this one has died.
     */
    private Thread readThread;
    /**
     * A single daemon thread runs the end-of-burst timers one at a time and never keeps the
     * process alive.
     */
    private final ScheduledExecutorService quietTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "BleCenter-quiet");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Replaced on every chunk, so only the timer of the last chunk in a burst fires.
     */
    private ScheduledFuture<?> pendingEnd;

    private BleCenter() {
        // The subscription is made once, when the singleton is built, and is never disposed.
        RxBus.get().getEvent(ServiceOperatEntity.class).subscribe(this::onServiceOperat);
    }

    public static BleCenter getInstance() {
        if (instance == null) {
            synchronized (BleCenter.class) {
                if (instance == null) instance = new BleCenter();
            }
        }
        return instance;
    }

    public BleDevice getConnectedBleDevice() {
        return connectedBleDevice;
    }

    public BluetoothSocket getCurrentBluetoothSocket() {
        return currentBluetoothSocket;
    }

    public boolean isConnected() {
        BluetoothSocket socket = currentBluetoothSocket;
        // A released or dropped socket counts as disconnected; an LE-only device has no socket, so
        // it always reads false here.
        return socket != null && socket.isConnected();
    }

    public void setBleSocketNotifyListener(BleSocketNotifyListener listener) {
        bleSocketNotifyListener = listener;
    }

    public void setBleNotifyListener(BleNotifyListener listener) {
        bleNotifyListener = listener;
    }

    /** A leaving screen lets go of the device; one opened since keeps its own listener. */
    public void removeBleSocketNotifyListener(BleSocketNotifyListener listener) {
        if (bleSocketNotifyListener == listener) bleSocketNotifyListener = NO_SOCKET_LISTENER;
    }

    public void removeBleNotifyListener(BleNotifyListener listener) {
        if (bleNotifyListener == listener) bleNotifyListener = NO_NOTIFY_LISTENER;
    }

    /**
     * Connects the paired device on a worker thread, dropping the previous one. The listener hears
     * on the main thread.
     */
    public void connect(BluetoothDevice device, BleSocketConnectListener listener) {
        // Replaced by every connect(), so socket-close reports always go to the latest caller.
        connectListener = listener;
        runOnMain(listener::onBleSocketConnectStart);
        Thread thread = new Thread(() -> {
            // Closing the old socket makes its blocked read throw, so the old reader exits; since
            // currentBluetoothSocket is now null, that exit is not reported to connectListener.
            release();
            BleDevice bleDevice = new BleDevice(device);
            // Only connectedBleDevice is set and no socket, so isConnected() stays false for such
            // a device.
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                // a BLE-only machine (Nidek) has no RFCOMM: it is reached over GATT when notified
                connectedBleDevice = bleDevice;
                runOnMain(() -> listener.onBleSocketConnectConnected(null, bleDevice));
                return;
            }
            BluetoothSocket socket = null;
            try {
                // connect() below blocks until the serial link is up, or throws IOException.
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                // Published only after connect() succeeds, so readers never pick up a socket that
                // is still connecting.
                currentBluetoothSocket = socket;
                connectedBleDevice = bleDevice;
                // Final copies for the lambdas, because socket itself is reassigned.
                BluetoothSocket connected = socket;
                runOnMain(() -> listener.onBleSocketConnectConnected(connected, bleDevice));
            } catch (IOException e) {
                LogUtils.e("BleCenter connect " + device.getAddress() + " : " + e);
                // Null when createRfcommSocketToServiceRecord threw before any socket existed.
                BluetoothSocket failed = socket;
                runOnMain(() -> listener.onBleSocketConnectFailed(failed, bleDevice, e));
            }
        }, "BleCenter-connect");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Synchronized with notifyBySocket and notifyByGatt, so a teardown never interleaves with a
     * reader start or a GATT swap.
     */
    private synchronized void release() {
        connectedBleDevice = null;
        BluetoothSocket socket = currentBluetoothSocket;
        currentBluetoothSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtils.e("BleCenter close : " + e);
            }
        }
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * Any other event type is ignored.
     */
    private void onServiceOperat(ServiceOperatEntity entity) {
        if (entity.getType() == ServiceOperatEntity.TYPE_NOTIFY_BY_SOCKET) {
            notifyBySocket(entity.getDevice(), entity.getCode());
        } else if (entity.getType() == ServiceOperatEntity.TYPE_NOTIFY_BY_GATT) {
            notifyByGatt(entity.getDevice());
        }
    }

    private synchronized void notifyBySocket(BleDevice device, int code) {
        // Set before the alive check, so even a running reader tags its next chunks with the new
        // code.
        notifyCode = code;
        // one reader per socket: a later screen takes over the running one through the listener
        if (readThread != null && readThread.isAlive()) return;
        readThread = new Thread(() -> readSocket(device), "BleCenter-read");
        readThread.setDaemon(true);
        readThread.start();
    }

    private void readSocket(BleDevice device) {
        // Reuses the socket from connect() when it is still connected, and otherwise dials the
        // device named in the event.
        BluetoothSocket socket = currentBluetoothSocket;
        IOException closed;
        try {
            if (socket == null || !socket.isConnected()) {
                // the diopter screen closes Topcon's socket when it leaves: the next one opens it again
                socket = device.getDevice().createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                // Stored so that isConnected() and later readers reuse it, and so that release()
                // will close it.
                currentBluetoothSocket = socket;
            }
            bleSocketNotifyListener.onSocketNotifyConnected(socket);
            InputStream in = socket.getInputStream();
            // Each read returns at most 1024 bytes, so one device message can arrive as several
            // chunks, for example 1024 then 476, and each is reported separately.
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Trimmed copy of exactly n bytes, so the next read into buffer cannot change what
                // the listener holds.
                byte[] bytes = Arrays.copyOf(buffer, n);
                bleSocketNotifyListener.onSocketNotifyDataChange(new String(bytes), HexUtil.formatHexString(bytes), bytes, notifyCode);
                // Restarts the quiet timer: onSocketNotifyEnd fires 300 ms after the last chunk,
                // once per burst.
                scheduleEnd();
            }
            // A normal end of stream becomes an EOFException, so onSocketNotifyClose always
            // receives a non-null cause.
            closed = new EOFException("socket ended");
        } catch (IOException e) {
            closed = e;
        }
        LogUtils.d("BleCenter socket closed : " + closed);
        bleSocketNotifyListener.onSocketNotifyClose(closed);
        // Only a socket that is still current reports to connectListener; one replaced by
        // connect() or cleared by release() closes silently there.
        if (socket == currentBluetoothSocket) {
            IOException ex = closed;
            runOnMain(() -> connectListener.onBleSocketClose(ex));
        }
    }

    /**
     * Synchronized because chunks can arrive while another thread schedules; cancel(false) leaves
     * an end callback that is already running to finish.
     */
    private synchronized void scheduleEnd() {
        if (pendingEnd != null) pendingEnd.cancel(false);
        // The listener is looked up when the timer fires, so the end goes to whichever screen is
        // listening at that moment.
        pendingEnd = quietTimer.schedule(() -> bleSocketNotifyListener.onSocketNotifyEnd(), SOCKET_QUIET_MILLIS, TimeUnit.MILLISECONDS);
    }

    /** Connect → discover services → switch on the notifying characteristic. */
    private synchronized void notifyByGatt(BleDevice device) {
        if (bluetoothGatt != null) bluetoothGatt.close();
        // autoConnect false asks for a direct connection attempt; everything below runs on the
        // GATT callback thread.
        bluetoothGatt = device.getDevice().connectGatt(Utils.getApp(), false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Services must be discovered before any characteristic can be looked up.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A disconnect at any stage, even after a successful subscribe, is reported as
                    // a failure carrying the GATT status.
                    bleNotifyListener.onNotifyFailure(new BleException("gatt disconnected, status " + status));
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // A failed discovery and a device without a notify characteristic take the same
                // failure path.
                BluetoothGattCharacteristic characteristic = status == BluetoothGatt.GATT_SUCCESS ? findNotifyCharacteristic(gatt) : null;
                // setCharacteristicNotification only routes notifications locally; the device
                // starts sending once its CCCD is written below.
                if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                    bleNotifyListener.onNotifyFailure(new BleException("no notify characteristic, status " + status));
                    return;
                }
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD_UUID);
                if (descriptor == null) {
                    // Without a CCCD only the local registration exists, and that is reported as
                    // success.
                    bleNotifyListener.onNotifySuccess();
                    return;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // A false return means the write was not queued; on true, success or failure is
                // reported later, in onDescriptorWrite.
                if (!gatt.writeDescriptor(descriptor)) {
                    bleNotifyListener.onNotifyFailure(new BleException("write descriptor refused"));
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    bleNotifyListener.onNotifySuccess();
                } else {
                    bleNotifyListener.onNotifyFailure(new BleException("write descriptor, status " + status));
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Form called by Android versions before API 33; it reads the value stored on the
                // characteristic.
                bleNotifyListener.onCharacteristicChanged(characteristic.getValue());
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
                // Form added in API 33, which receives the value directly.
                bleNotifyListener.onCharacteristicChanged(value);
            }
        });
    }

    /**
     * Returns the first characteristic with PROPERTY_NOTIFY in discovery order across all
     * services, or null when there is none.
     */
    private static BluetoothGattCharacteristic findNotifyCharacteristic(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    return characteristic;
                }
            }
        }
        return null;
    }

    private static void runOnMain(Runnable runnable) {
        // Posts run in order on the main thread; a new Handler is made for each call.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Every callback is posted to the main thread through runOnMain.
     */
    public interface BleSocketConnectListener {
        void onBleSocketConnectStart();

        /**
         * socket is null for an LE-only device.
         */
        void onBleSocketConnectConnected(BluetoothSocket socket, BleDevice bleDevice);

        /**
         * socket is null when the socket could not be created.
         */
        void onBleSocketConnectFailed(BluetoothSocket socket, BleDevice bleDevice, Throwable ex);

        /**
         * Sent only for the socket that is still current when its reader ends.
         */
        void onBleSocketClose(Exception e);
    }

    /** Called on the reading threads. */
    public interface BleSocketNotifyListener {
        /**
         * Called before the first read, with the socket about to be read.
         */
        void onSocketNotifyConnected(BluetoothSocket socket);

        /**
         * str and strHex are the same bytes, decoded with the default charset and hex-formatted;
         * code is notifyCode at the time of the read.
         */
        void onSocketNotifyDataChange(String str, String strHex, byte[] bytes, int code);

        /**
         * Called on the quiet-timer thread, not on the reader.
         */
        void onSocketNotifyEnd();

        /**
         * ex is never null; a normal end of stream arrives as an EOFException.
         */
        void onSocketNotifyClose(Exception ex);
    }

    /** Called on the GATT callback thread. */
    public interface BleNotifyListener {
        /**
         * Sent after the CCCD write succeeds, or right after local registration when the
         * characteristic has no CCCD.
         */
        void onNotifySuccess();

        void onNotifyFailure(BleException exception);

        void onCharacteristicChanged(byte[] data);
    }
}
