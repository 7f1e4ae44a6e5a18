/*
 * Asks for the server IP, prefilled with the given address when one is passed. Tapping connect
 * trims the input. Empty input only shows a toast and keeps the dialog open. Otherwise the
 * context, this dialog and the address are handed to MainPresenter.textHead.
 */
package com.elsania.eyehealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.elsania.common.util.ToastUtils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.main.MainPresenter;

/**
 * Asks for the screening server's IP and checks it through MainPresenter.textHead.
 */
public class MsgDialog extends Dialog {

    private final String ip;

    private final MainPresenter mainPresenter;

    public MsgDialog(Context context, String ip, MainPresenter mainPresenter) {
        super(context, R.style.MyDialog);
        this.ip = ip;
        this.mainPresenter = mainPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msg);
        EditText etIp = findViewById(R.id.et_ip);
        if (ip != null) {
            etIp.setText(ip);
        }
        findViewById(R.id.btn_connect).setOnClickListener(v -> {
            String input = etIp.getText().toString().trim();
            // Spaces alone count as empty after the trim, so they never reach the presenter.
            if (TextUtils.isEmpty(input)) {
                ToastUtils.showToast(getContext().getString(R.string.txt_input_ip));
                return;
            }
            // The dialog does not dismiss itself here; it passes itself to the presenter along
            // with the address.
            mainPresenter.textHead(getContext(), this, input);
        });
    }
}
