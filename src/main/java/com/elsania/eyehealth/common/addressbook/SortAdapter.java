/*
 * Binds a sorted list of AddressBook rows to item views. Each row shows its name, and the first
 * row of each group of equal letters also shows a letter header.
 */
package com.elsania.eyehealth.common.addressbook;

import com.elsania.eyehealth.R;
import com.elsania.eyehealth.common.entity.AddressBook;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * recyclerView页面的适配器
 */
public class SortAdapter extends BaseQuickAdapter<AddressBook, BaseViewHolder> {
    /**
     * This is the same list given to the base adapter, so positions in both match.
     */
    private List<AddressBook> mData;

    public SortAdapter(int layoutResId, List<AddressBook> data) {
        super(layoutResId, data);
        mData = data;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }


    @Override
    protected void convert(BaseViewHolder helper, AddressBook item) {
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(helper.getLayoutPosition());
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (helper.getLayoutPosition() == getPositionForSection(section)) {
            helper.setVisible(R.id.addressbook_tag, true);
            helper.setText(R.id.addressbook_tag, mData.get(helper.getLayoutPosition()).getLetters());
        } else {
            helper.setVisible(R.id.addressbook_tag, false);
        }
        helper.setText(R.id.addressbook_name, mData.get(helper.getLayoutPosition()).getName());
    }


    /**
     * 根据当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Each call scans from index 0, so binding a row costs time linear in the list size. The
        // method returns -1 when no row starts with that character.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters();
            int firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
