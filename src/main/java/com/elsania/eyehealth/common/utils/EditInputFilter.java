/*
 * Accepts an edit only when the whole text it would produce matches the one-digit vision pattern.
 */
package com.elsania.eyehealth.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 视力输入过滤：只允许一位整数和一位小数，如 4.9、5.0
 */
public class EditInputFilter implements InputFilter {

    private static final Pattern VISION = Pattern.compile("^[0-9]?([.][0-9]?)?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Returning null keeps the change and returning empty drops it, so typing 5 into 4.9 is
        // refused.
        return VISION.matcher(result).matches() ? null : "";
    }
}
