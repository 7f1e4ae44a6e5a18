/*
 * Each setListener call creates an instance that hooks a global layout listener on the activity's
 * decor view and keeps the last visible height. The first layout only records that height. Later
 * layouts compare against it and fire show or hide once the change passes the threshold, then
 * adopt the new height as the baseline.
 */
package com.elsania.eyehealth.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard comes up or goes away: the visible height of the window shrinks or
 * grows by more than 200 px.
 */
public class SoftKeyBoardListener {

    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            // Zero means there is no baseline yet, so the first layout only stores the height and
            // never reports.
            if (visibleHeight == 0) {
                visibleHeight = height;
                return;
            }
            int screenHeight = rootView.getHeight();
            // For example, going from 1800 to 1000 px is an 800 px drop, so show fires with 800;
            // smaller drifts keep the old baseline.
            if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                if (listener != null) {
                    listener.keyBoardShow(visibleHeight - height, screenHeight);
                }
                visibleHeight = height;
            } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                if (listener != null) {
                    listener.keyBoardHide(height - visibleHeight, screenHeight);
                }
                visibleHeight = height;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height, int screenHeight);

        void keyBoardHide(int height, int screenHeight);
    }
}
