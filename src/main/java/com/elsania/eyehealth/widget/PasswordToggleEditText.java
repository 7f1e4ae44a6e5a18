/*
 * Password field with an eye icon at its right end. A tap released over the icon switches between
 * plain and masked text and dims the icon while the text is masked. Every text change, including a
 * setText call, reaches the optional OnTextChange listener after the edit. The field starts
 * masked.
 */
package com.elsania.eyehealth.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.elsania.eyehealth.R;

/**
 * 密码输入框：右侧图标点击切换显示/隐藏密码，文字变化时回调 OnTextChange
 */
public class PasswordToggleEditText extends AppCompatEditText {
    private OnTextChange onTextChange;
    private final Drawable toggle;
    private boolean showPassword = false;

    public PasswordToggleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mutate() gives this field its own drawable state, so the alpha changes below do not
        // affect other users of the same icon resource.
        toggle = ContextCompat.getDrawable(context, R.drawable.account_password_eye).mutate();
        setCompoundDrawablesWithIntrinsicBounds(null, null, toggle, null);
        showPassword(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChange != null) {
                    onTextChange.onTextChange();
                }
            }
        });
    }

    public void setOnTextChange(OnTextChange onTextChange) {
        this.onTextChange = onTextChange;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点在右侧图标上：切换明文/密文
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - toggle.getBounds().width()) {
            // Only ACTION_UP inside the icon's width from the right padding edge toggles the text.
            // For example, with width 600, right padding 20 and a 48-pixel icon, x ≥ 532 toggles.
            showPassword(!showPassword);
            // Consuming the up event keeps the icon tap from also moving the cursor.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void showPassword(boolean show) {
        showPassword = show;
        setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // The icon is fully opaque while the password shows and drops to alpha 96 while it is
        // masked.
        toggle.setAlpha(show ? 255 : 96);
        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // the text.
        setSelection(length());
    }

    public interface OnTextChange {
        void onTextChange();
    }
}
