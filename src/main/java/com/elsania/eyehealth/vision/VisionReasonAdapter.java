/*
 * Binds a list of strings to buttons, each labelled with its string. The first entry is marked
 * selected and gets white text, while all others get black_font text. The selected button view is
 * kept in vSelect so other code can read or replace it through getSelect and setSelect.
 */
package com.elsania.eyehealth.vision;

import android.view.View;
import android.widget.Button;

import com.elsania.common.util.LogUtils;
import com.elsania.eyehealth.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VisionReasonAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private View vSelect;

    public View getSelect() {
        return vSelect;
    }

    public void setSelect(View vSelect) {
        this.vSelect = vSelect;
    }

    public VisionReasonAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // indexOf finds the first equal string, so a later item with the same text as the first
        // also counts as index 0 and is selected, and vSelect then holds whichever of those bound
        // last.
        int index = getData().indexOf(item);
        View itemView = helper.getView(R.id.btn_value);
        // Registers btn_value so the adapter's child click listener receives taps on the button.
        helper.addOnClickListener(R.id.btn_value);
        // Selection is recomputed on every bind, so a selected state set on a recycled view is
        // overwritten when that view is bound again.
        if(index == 0){
            setSelect(itemView);
            itemView.setSelected(true);
        }else{
            itemView.setSelected(false);
        }
        helper.setText(R.id.btn_value,item);
        // The text colour set on the next line follows the selected flag chosen above: white when
        // selected, black_font otherwise.
        LogUtils.d("VisionSelectAdapter item : "+item + " itemView.isSelected() : "+itemView.isSelected());
        ((Button)itemView).setTextColor(itemView.isSelected() ? mContext.getResources().getColor(R.color.white):mContext.getResources().getColor(R.color.black_font) );
    }
}
