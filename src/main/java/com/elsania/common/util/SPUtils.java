/*
 * Reads and writes the app's private "eyehealth" preferences file, with false as the default for
 * absent booleans.
 */
package com.elsania.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils() {
        sp = Utils.getApp().getSharedPreferences("eyehealth", Context.MODE_PRIVATE);
    }

    /**
     * Every call builds a new wrapper, but all of them open the same file; Utils.init must have
     * run first, since getApp() is null before it.
     */
    public static SPUtils getInstance() {
        return new SPUtils();
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, Set<String> values) {
        sp.edit().putStringSet(key, values).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
