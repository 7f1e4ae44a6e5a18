/*
 * Builds one TextView per item, padded with offset empty rows on each side, inside a single
 * vertical LinearLayout, and fixes the view's height at 2*offset+1 rows. Call setItems before
 * setSeletion, since the latter checks against the item count. When a touch ends, the settle
 * runnable polls the scroll position until it stops, snaps to the nearest row and calls select,
 * which recolours the rows and notifies the listener.
 */
package com.elsania.eyehealth.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elsania.eyehealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: offset blank rows above and below, the middle row is the selection. After a
 * scroll it settles on the nearest row and reports it.
 */
public class WheelView extends ScrollView {

    private static final int ITEM_HEIGHT_DP = 40;

    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * Must be set before setItems and before measuring, because both the padding rows and the
     * height use it.
     */
    private int offset = 1;
    private int selectedIndex;
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable settle = new Runnable() {
        // Scroll position seen on the previous poll; -1 means no poll yet, so the first run always
        // reschedules.
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            // Still moving, so check again in 50 ms; only two equal reads in a row count as
            // stopped.
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            // Reset so the next touch starts a fresh wait.
            lastY = -1;
            if (itemHeight == 0) {
                return;
            }
            // Scroll index*itemHeight puts that item in the middle row, so index is y over row
            // height, rounded and capped at the last item; for example, with itemHeight 40, y 70
            // gives 1.75, rounded to 2.
            int index = Math.min(Math.round((float) y / itemHeight), items.size() - 1);
            smoothScrollTo(0, index * itemHeight);
            select(index);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        itemHeight = ScreenUtil.getPxByDp(context, ITEM_HEIGHT_DP);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(row(""));
        }
        for (String item : items) {
            views.addView(row(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(row(""));
        }
        refreshColours();
    }

    /**
     * Scrolls to the given item; an index outside the items selects the first one.
     */
    public void setSeletion(int position) {
        final int index = position < 0 || position >= items.size() ? 0 : position;
        selectedIndex = index;
        refreshColours();
        // Posted so the scroll runs after layout, once the rows exist at full height.
        post(() -> scrollTo(0, index * itemHeight));
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.onWheelViewListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 2*offset+1 rows, so offset 1 with 40 px rows gives 120 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Dropping pending runs keeps a single settle loop per gesture.
            removeCallbacks(settle);
            post(settle);
        }
        return super.onTouchEvent(ev);
    }

    private void select(int index) {
        selectedIndex = index;
        refreshColours();
        if (onWheelViewListener != null && index >= 0 && index < items.size()) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
    }

    private TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setText(text);
        return tv;
    }

    private void refreshColours() {
        // Child i shows item i - offset, so padding rows never match selectedIndex and stay grey.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i - offset == selectedIndex ? getResources().getColor(R.color.colorPrimary) : Color.GRAY);
        }
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
