/*
 * One-line text input dialog whose title can be set before or after it is shown. The dialog cannot
 * be cancelled, so only its two buttons close it. Each button dismisses the dialog first and then
 * calls the optional DialogCallback. The callback can still read getContent, because dismissing
 * keeps the views and their text.
 */
package com.elsania.eyehealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elsania.eyehealth.R;

/**
 * 输入框：一个标题、一行输入；取消和确定都会关闭对话框，再交给回调
 */
public class InputDialog extends Dialog {

    private String title;
    private TextView tvTitle;
    private EditText etContent;
    private DialogCallback dialogCallback;

    public InputDialog(Context context) {
        super(context, R.style.MyDialog);
        // With cancelling off, the back key and outside touches do nothing, so every close goes
        // through onCancel or onConfirm.
        setCancelable(false);
    }

    /**
     * Only a String argument reaches this overload. A CharSequence or a resource id goes to
     * Dialog's own setTitle and never reaches tvTitle. The title is stored so onCreate can apply
     * it when the view is built.
     */
    public InputDialog setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /**
     * etContent exists only after onCreate, which runs on the first show.
     */
    public String getContent() {
        return etContent.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        tvTitle = findViewById(R.id.tv_input_title);
        etContent = findViewById(R.id.et_input_content);
        tvTitle.setText(title);
        findViewById(R.id.tv_input_cancel).setOnClickListener(v -> {
            dismiss();
            if (dialogCallback != null) {
                dialogCallback.onCancel(this, v);
            }
        });
        findViewById(R.id.tv_input_confirm).setOnClickListener(v -> {
            dismiss();
            if (dialogCallback != null) {
                dialogCallback.onConfirm(this, v);
            }
        });
    }

    public interface DialogCallback {
        void onCancel(InputDialog dialog, View view);

        void onConfirm(InputDialog dialog, View view);
    }
}
