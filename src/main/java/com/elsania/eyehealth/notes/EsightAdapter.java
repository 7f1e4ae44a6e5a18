/*
 * Binds one student per row of the records list: a 1-based row number, the name, grade plus class,
 * and an upload status looked up in the database by that student's id card.
 */
package com.elsania.eyehealth.notes;

import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EsightAdapter extends BaseQuickAdapter<StudentModel, BaseViewHolder> {

    /**
     * The same list instance the fragment passes in and refills in place, so reads by position see
     * its current contents.
     */
    private List<StudentModel> mData;

    public EsightAdapter(int layoutResId, List<StudentModel> data) {
        super(layoutResId, data);
        mData = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentModel item) {

        // Layout position 0 shows "1", position 4 shows "5".
        helper.setText(R.id.tv_count,String.valueOf(helper.getLayoutPosition()+1));
        helper.setText(R.id.tv_count_name,mData.get(helper.getLayoutPosition()).getName());
        helper.setText(R.id.tv_count_class,mData.get(helper.getLayoutPosition()).getGradeName()+mData.get(helper.getLayoutPosition()).getClazzName());

        String idCard = item.getIdCard();

        // Queried on every bind, so the status shows the database state when the row is drawn:
        // gray "uploaded" text, otherwise green reminder text.
        if (DBCenter.getInstance().isUpload(idCard)) {
            helper.setTextColor(R.id.tv_upload_status,mContext.getResources().getColor(R.color.home_txt_gray));
            helper.setText(R.id.tv_upload_status, mContext.getResources().getString(R.string.text_uploaded));
        } else {
            helper.setTextColor(R.id.tv_upload_status,mContext.getResources().getColor(R.color.greenforEyeSight));
            helper.setText(R.id.tv_upload_status, mContext.getResources().getString(R.string.reminder_upload));
        }
    }
}
