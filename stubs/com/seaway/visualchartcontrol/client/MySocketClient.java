/* Stand-in for the chart-control SDK's Wi-Fi (socket) client: its connection status (1 = connected), set from the device side. */
package com.seaway.visualchartcontrol.client;

import com.seaway.visualchartcontrol.SPUtils;

public class MySocketClient {

    private static final MySocketClient INSTANCE = new MySocketClient();

    private volatile int connectStatus;

    public static MySocketClient getInstance() {
        return INSTANCE;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    /**
     * Device side: the chart connected over Wi-Fi; the SDK is then in Wi-Fi mode.
     */
    public void onDeviceConnected() {
        connectStatus = 1;
        SPUtils.getInstance().put("IS_WIFI_MODE", true);
    }

    /**
     * Device side: the chart went away.
     */
    public void onDeviceDisconnected() {
        connectStatus = 0;
    }
}
