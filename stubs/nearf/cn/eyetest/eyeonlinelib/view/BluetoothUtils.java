/* Stand-in for the EyeOnline chart SDK's BluetoothUtils: holds the Bluetooth socket the chart test uses. */
package nearf.cn.eyetest.eyeonlinelib.view;

import android.bluetooth.BluetoothSocket;

public class BluetoothUtils {

    private static BluetoothSocket bluetoothSocket;

    public static BluetoothSocket getBluetoothSocket() {
        return bluetoothSocket;
    }

    public static void setBluetoothSocket(BluetoothSocket socket) {
        bluetoothSocket = socket;
    }
}
