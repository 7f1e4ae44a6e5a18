/* Stand-in for the chart-control SDK's ConfigModel: the last vision values the chart reported, kept in SharedPreferences. */
package com.seaway.visualchartcontrol;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigModel {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("visualchartcontrol_result", Context.MODE_PRIVATE);
    }

    static void save(Context context, String eyeRight, String eyeLeft, String glassRight, String glassLeft) {
        sp(context).edit().putString("eye_right", eyeRight).putString("eye_left", eyeLeft)
                .putString("glass_right", glassRight).putString("glass_left", glassLeft).apply();
    }

    public static String getEyeRight(Context context) {
        return sp(context).getString("eye_right", "");
    }

    public static String getEyeLeft(Context context) {
        return sp(context).getString("eye_left", "");
    }

    public static String getGlassRight(Context context) {
        return sp(context).getString("glass_right", "");
    }

    public static String getGlassLeft(Context context) {
        return sp(context).getString("glass_left", "");
    }
}
