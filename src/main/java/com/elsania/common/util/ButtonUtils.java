/*
 * Debounces clicks with one timestamp shared by every caller and every button.
 */
package com.elsania.common.util;

public class ButtonUtils {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    private static long lastClickTime;

    private ButtonUtils() {
    }

    /**
     * True when the previous click was less than MIN_CLICK_DELAY_TIME ago.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < MIN_CLICK_DELAY_TIME;
        // Updated even on a fast click, so after the first tap, taps 400 ms apart keep counting as
        // fast.
        lastClickTime = time;
        return fast;
    }
}
