/*
 * Reminder dialog with a message and two buttons. Cancel dismisses the dialog. Confirm calls the
 * required DialogCallBack and leaves dismissing to it. The message is read once in onCreate, so
 * setContent only takes effect when called before the first show.
 */
package com.elsania.eyehealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.elsania.eyehealth.R;

/**
 * 提示框：取消只关闭，确定交给回调
 */
public class ReminderTwoActionDialog extends Dialog {

    private final DialogCallBack callBack;
    private String content;

    public ReminderTwoActionDialog(Context context, DialogCallBack callBack) {
        super(context, R.style.MyDialog);
        this.callBack = callBack;
    }

    public ReminderTwoActionDialog setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder_two_action);
        ((TextView) findViewById(R.id.tv_reminder_content)).setText(content);
        findViewById(R.id.tv_reminder_cancel).setOnClickListener(v -> dismiss());
        // A null callback given to the constructor fails here on the first confirm tap.
        findViewById(R.id.tv_reminder_confirm).setOnClickListener(v -> callBack.getResult(this));
    }

    public interface DialogCallBack {
        void getResult(ReminderTwoActionDialog dialog);
    }
}
