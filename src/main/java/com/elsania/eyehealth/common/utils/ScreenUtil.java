/*
 * Converts dp to px; adding 0.5 before the int cast rounds, so 40 dp at density 1.5 gives 60.
 */
package com.elsania.eyehealth.common.utils;

import android.content.Context;

public class ScreenUtil {

    /**
     * dp to pixels at the context's density, rounded.
     */
    public static int getPxByDp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
