/* Stand-in for the chart-control SDK's Bluetooth client: its connection status (1 = connected), set from the device side. */
package com.seaway.visualchartcontrol.client;

import com.seaway.visualchartcontrol.SPUtils;

public class MyBtClient {

    private static final MyBtClient INSTANCE = new MyBtClient();

    private volatile int connectStatus;

    public static MyBtClient getInstance() {
        return INSTANCE;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    /**
     * Device side: the chart connected over Bluetooth; the SDK is then in Bluetooth mode.
     */
    public void onDeviceConnected() {
        connectStatus = 1;
        SPUtils.getInstance().put("IS_WIFI_MODE", false);
    }

    /**
     * Device side: the chart went away.
     */
    public void onDeviceDisconnected() {
        connectStatus = 0;
    }
}
