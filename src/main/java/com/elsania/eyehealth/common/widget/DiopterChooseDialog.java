/*
 * Bottom-sheet style dialog that lets the user pick one diopter value from a wheel filled with the
 * string array resource. The current pick lives in choose, which starts as "0". The wheel listener
 * overwrites choose on every selection. The commit button hands the dialog and choose to the
 * ChooseCallBack without closing the dialog, so the callback must dismiss it. A tap on the
 * container view closes the dialog without reporting anything.
 */
package com.elsania.eyehealth.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elsania.eyehealth.R;
import com.elsania.eyehealth.common.utils.WheelView;

import java.util.Arrays;
import java.util.List;

public class DiopterChooseDialog extends Dialog {

    private WheelView wheelView;
    private TextView btn_commit;
    /**
     * Holds the last wheel selection, or "0" if the wheel has not reported one yet; this is the
     * value sent on commit.
     */
    String choose = "0";
    private Context context;
    private ChooseCallBack listener;

    public DiopterChooseDialog(Context context, ChooseCallBack listener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wheel);

        // set click listener here for the dialog view
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final List<String> list = Arrays.asList(context.getResources()
                .getStringArray(R.array.array_diopter));

        btn_commit = this.findViewById(R.id.tv_choose);

        wheelView = this.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(2);
        wheelView.setItems(list);
        // Starts the wheel at the entry equal to choose. If the array holds no "0" entry, indexOf
        // returns -1 and that is what is passed.
        wheelView.setSeletion(list.indexOf(choose));
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                choose = item;
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog is passed along so the receiver can dismiss it after reading the
                    // result.
                    listener.getResult(DiopterChooseDialog.this,choose);
                }
            }
        });

    }

    public interface ChooseCallBack {
        public void getResult(DiopterChooseDialog dialog, String result);
    }
}
