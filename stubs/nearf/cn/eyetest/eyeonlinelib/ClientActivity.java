/*
 * Stand-in for the EyeOnline chart SDK's test screen. It shows how the chart is reached (IP or
 * Bluetooth MAC) and the test settings; the chart itself is a device, so its finished test comes
 * from the device side through onChartResult(...), which keeps the four values for
 * EyeOnlineConfig.EyeSightResult() and returns "EyeOnline" = "EyeOnlineOK" to the caller.
 */
package nearf.cn.eyetest.eyeonlinelib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ClientActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView info = new TextView(this);
        info.setPadding(32, 32, 32, 32);
        info.setText("视力表: " + (EyeOnlineConfig.useBle ? "蓝牙 " + EyeOnlineConfig.bleMac : "IP " + EyeOnlineConfig.ip)
                + "\n距离: " + EyeOnlineConfig.distance + "m  终点: " + EyeOnlineConfig.visionLimit
                + (EyeOnlineConfig.fastMode ? "  快速模式" : "") + "\n等待视力表检测结果...");
        setContentView(info);
    }

    /**
     * Device side: the chart finished a test with these values (empty for an eye it did not test).
     */
    public void onChartResult(String rightNaked, String leftNaked, String rightCorrected, String leftCorrected) {
        synchronized (EyeOnlineConfig.result) {
            EyeOnlineConfig.result.clear();
            EyeOnlineConfig.result.put("right_luo_yan", rightNaked);
            EyeOnlineConfig.result.put("left_luo_yan", leftNaked);
            EyeOnlineConfig.result.put("right_jiao_zheng", rightCorrected);
            EyeOnlineConfig.result.put("left_jiao_zheng", leftCorrected);
        }
        setResult(RESULT_OK, new Intent().putExtra("EyeOnline", "EyeOnlineOK"));
        finish();
    }
}
