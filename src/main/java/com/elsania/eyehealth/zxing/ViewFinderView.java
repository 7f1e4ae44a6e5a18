/*
 * Scan overlay inflated from zxing_view_finder that forwards taps on its flash button to an
 * optional listener. The listener can be set or replaced at any time, because the click handler
 * reads the field when the tap happens.
 */
package com.elsania.eyehealth.zxing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.szx.simplescanner.base.IViewFinder;

import com.elsania.eyehealth.R;

/**
 * 扫码框及手电筒按钮
 */
public class ViewFinderView extends FrameLayout implements IViewFinder {

    private ViewFinderFlashClick viewFinderFlashClick;

    public ViewFinderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zxing_view_finder, this, true);
        findViewById(R.id.iv_flash).setOnClickListener(v -> {
            // With no listener set, taps on the flash button are ignored.
            if (viewFinderFlashClick != null) {
                viewFinderFlashClick.doClick(v);
            }
        });
    }

    public void setViewFinderFlashClick(ViewFinderFlashClick viewFinderFlashClick) {
        this.viewFinderFlashClick = viewFinderFlashClick;
    }

    public interface ViewFinderFlashClick {
        void doClick(View v);
    }
}
