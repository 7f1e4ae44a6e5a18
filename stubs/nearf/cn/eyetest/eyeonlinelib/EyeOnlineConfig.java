/*
 * Stand-in for the EyeOnline chart SDK's EyeOnlineConfig: the settings the app hands to the chart
 * before ClientActivity runs the test, and the last result the chart reported there.
 */
package nearf.cn.eyetest.eyeonlinelib;

import java.util.HashMap;
import java.util.Map;

public class EyeOnlineConfig {

    static boolean fastMode;
    static int visionLimit;
    static int visualType;
    static String bleMac;
    static boolean useBle;
    static String ip;
    static int distance;
    static final Map<String, String> result = new HashMap<>();

    public void ConfigVisionMode(boolean fast) {
        fastMode = fast;
    }

    public void ConfigVisionLimit(int limit) {
        visionLimit = limit;
    }

    public void ConfigVisualType(int type) {
        visualType = type;
    }

    public void showConfigBleMAC(String mac, boolean enable) {
        bleMac = mac;
        useBle = enable;
    }

    public void showConfigIP(String chartIp) {
        ip = chartIp;
    }

    public void sendChange(int testDistance) {
        distance = testDistance;
    }

    /**
     * The values of the last finished test: right_luo_yan, left_luo_yan, right_jiao_zheng,
     * left_jiao_zheng.
     */
    public Map<String, String> EyeSightResult() {
        synchronized (result) {
            return new HashMap<>(result);
        }
    }
}
