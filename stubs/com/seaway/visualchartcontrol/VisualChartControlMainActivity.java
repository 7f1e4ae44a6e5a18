/*
 * Stand-in for the chart-control SDK's main screen. It shows whether the chart is connected
 * (Bluetooth or Wi-Fi client); the chart is a device, so its finished test arrives from the device
 * side through onChartResult(...), which stores the values for ConfigModel and returns RESULT_OK.
 */
package com.seaway.visualchartcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.seaway.visualchartcontrol.client.MyBtClient;
import com.seaway.visualchartcontrol.client.MySocketClient;

public class VisualChartControlMainActivity extends Activity {

    public static final String IS_SHOW_CONNECT = "IS_SHOW_CONNECT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean wifi = SPUtils.getInstance().getBoolean("IS_WIFI_MODE");
        int status = wifi ? MySocketClient.getInstance().getConnectStatus() : MyBtClient.getInstance().getConnectStatus();
        TextView info = new TextView(this);
        info.setPadding(32, 32, 32, 32);
        String text = (wifi ? "Wi-Fi" : "蓝牙") + (status == 1 ? " 已连接" : " 未连接");
        if (getIntent().getBooleanExtra(IS_SHOW_CONNECT, true) && status != 1) {
            text += "\n请先连接视力表";
        }
        info.setText(text + "\n等待视力表检测结果...");
        setContentView(info);
    }

    /**
     * Device side: the chart finished a test with these values.
     */
    public void onChartResult(String eyeRight, String eyeLeft, String glassRight, String glassLeft) {
        ConfigModel.save(this, eyeRight, eyeLeft, glassRight, glassLeft);
        setResult(RESULT_OK);
        finish();
    }
}
