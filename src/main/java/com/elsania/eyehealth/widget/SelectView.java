/*
 * Centred, clickable option whose background and text colour come from state lists that follow the
 * selected state.
 */
package com.elsania.eyehealth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.elsania.eyehealth.R;

/**
 * 设置页的选项：选中时填充底色，文字变白
 */
public class SelectView extends AppCompatTextView {

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Being clickable lets the view show its pressed state and take taps even when no click
        // listener is attached.
        setClickable(true);
        setBackgroundResource(R.drawable.account_select_bg);
        setTextColor(ContextCompat.getColorStateList(context, R.color.account_select_text));
    }

    public void setSelect(boolean select) {
        setSelected(select);
    }
}
