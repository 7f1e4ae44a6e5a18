/*
 * Bottom-anchored dialog with a grid of vision values, one of which is "none". The value list is
 * the eyesight_down array when DataCenter's isVisionTypeDown4 is set, otherwise the eyesight
 * array. Tapping a cell passes its string to ChooseCallBack. The dialog stays open until the
 * callback dismisses it.
 */
package com.elsania.eyehealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;

import java.util.Arrays;
import java.util.List;

/**
 * 视力值选择（含"无"）
 */
public class VisionChooseDialog extends Dialog {

    private final ChooseCallBack callBack;

    public VisionChooseDialog(Context context, ChooseCallBack callBack) {
        super(context, R.style.MyDialog);
        this.callBack = callBack;
        // The window exists once Dialog's constructor returns, so gravity can be set here before
        // any show.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vision_choose);
        // The array is picked when the dialog is first shown; changing the setting afterwards does
        // not change a dialog that is already built.
        List<String> values = Arrays.asList(getContext().getResources().getStringArray(
                DataCenter.getInstance().isVisionTypeDown4() ? R.array.eyesight_down : R.array.eyesight));
        GridView gvVision = findViewById(R.id.gv_vision_value);
        gvVision.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_vision_choose, values));
        // The position indexes the same list that the adapter displays, so the value passed back
        // is the text shown in the tapped cell.
        gvVision.setOnItemClickListener((parent, view, position, id) -> callBack.getResult(this, values.get(position)));
    }

    public interface ChooseCallBack {
        void getResult(VisionChooseDialog dialog, String visionValue);
    }
}
