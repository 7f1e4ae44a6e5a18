/*
 * Binds the same way as VisionReasonAdapter, showing a string list as buttons with the first one
 * selected, except that the automatic selection of the first entry can be switched off through
 * isFirstSelect. With the flag false, every row binds unselected and vSelect is left as it was, so
 * it keeps whatever view it last held.
 */
package com.elsania.eyehealth.vision;

import android.view.View;
import android.widget.Button;

import com.elsania.common.util.LogUtils;
import com.elsania.eyehealth.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VisionSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private View vSelect;
    /**
     * Starts true, so the first entry is selected until setFirstSelect(false) is called. The
     * change applies only to rows bound afterwards, for example after notifyDataSetChanged.
     */
    private boolean isFirstSelect = true;

    public View getSelect() {
        return vSelect;
    }

    public void setSelect(View vSelect) {
        this.vSelect = vSelect;
    }

    public VisionSelectAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    public boolean isFirstSelect() {
        return isFirstSelect;
    }

    public void setFirstSelect(boolean firstSelect) {
        isFirstSelect = firstSelect;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Same first-match lookup as in VisionReasonAdapter: an item whose text duplicates the
        // first entry also counts as index 0.
        int index = getData().indexOf(item);
        View itemView = helper.getView(R.id.btn_value);
        helper.addOnClickListener(R.id.btn_value);
        // Example: with data [A, B] and the flag true, A binds selected and becomes vSelect while
        // B binds unselected; with the flag false, both bind unselected.
        if(index == 0 && isFirstSelect){
            setSelect(itemView);
            itemView.setSelected(true);
        }else{
            itemView.setSelected(false);
        }
        helper.setText(R.id.btn_value,item);
        // The colour on the next line follows the selected flag: white when selected, black_font
        // otherwise.
        LogUtils.d("VisionSelectAdapter item : "+item + " itemView.isSelected() : "+itemView.isSelected());
        ((Button)itemView).setTextColor(itemView.isSelected() ? mContext.getResources().getColor(R.color.white):mContext.getResources().getColor(R.color.black_font) );
    }
}
