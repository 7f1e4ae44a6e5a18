/*
 * Dialog for choosing how the child wears glasses, or only for typing a reason after
 * onlyShowReason. Both the close icon and the confirm button report an id through DialogCallBack:
 * R.id.iv_close for closing, or the checked radio button's id for confirming. The dialog never
 * dismisses itself, so the callback must dismiss it and read getLeft, getRight and getInputString
 * as it needs them. The degree row is shown only while the plastic-glass option is checked.
 */
package com.elsania.eyehealth.vision;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elsania.eyehealth.R;

/**
 * 戴镜类型选择（含塑形镜左右眼度数、原因输入）；onlyShowReason() 后只输入原因
 */
public class VisionTypeChooseDialog extends Dialog {

    private final DialogCallBack callBack;
    private TextView tvTitle;
    private RadioGroup rgType;
    private View llDegree;
    private EditText etLeft;
    private EditText etRight;
    private EditText etReason;
    private View ivClose;

    public VisionTypeChooseDialog(Context context, DialogCallBack callBack) {
        super(context, R.style.MyDialog);
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vision_type_choose);
        tvTitle = findViewById(R.id.tv_type_title);
        rgType = findViewById(R.id.rg_glass_type);
        llDegree = findViewById(R.id.ll_glass_degree);
        etLeft = findViewById(R.id.et_glass_left);
        etRight = findViewById(R.id.et_glass_right);
        etReason = findViewById(R.id.et_type_reason);
        ivClose = findViewById(R.id.iv_close);
        // 塑形镜需要填写左右眼度数
        rgType.setOnCheckedChangeListener((group, checkedId) ->
                llDegree.setVisibility(checkedId == R.id.rb_plastic_glass ? View.VISIBLE : View.GONE));
        // Closing goes through the same callback as confirming, with R.id.iv_close as the id, so
        // the caller tells the two apart by id alone.
        ivClose.setOnClickListener(v -> callBack.getResultId(this, R.id.iv_close));
        // getCheckedRadioButtonId returns -1 when no option is checked, so the callback can
        // receive -1.
        findViewById(R.id.tv_type_confirm).setOnClickListener(v -> callBack.getResultId(this, rgType.getCheckedRadioButtonId()));
    }

    /**
     * 只保留原因输入，须在 show() 之后调用
     */
    public void onlyShowReason() {
        // The views are looked up in onCreate, which runs on the first show(); before that these
        // fields are still null.
        tvTitle.setText(R.string.vision_reason_title);
        rgType.setVisibility(View.GONE);
        llDegree.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
    }

    public void setHintString(String hint) {
        etReason.setHint(hint);
    }

    public String getInputString() {
        // The getters return trimmed text, so input made only of spaces reads as an empty string.
        return etReason.getText().toString().trim();
    }

    public String getLeft() {
        return etLeft.getText().toString().trim();
    }

    public String getRight() {
        return etRight.getText().toString().trim();
    }

    public interface DialogCallBack {
        void getResultId(VisionTypeChooseDialog dialog, int id);
    }
}
