/*
 * Pairs an int setting value with the SelectView showing it; equality and hash use only the value,
 * so sets and list lookups treat two entries with the same model as one, whatever their views.
 */
package com.elsania.eyehealth.common.entity;

import com.elsania.common.base.AppConstant;
import com.elsania.eyehealth.widget.SelectView;

/**
 * One setting option: its value and the view that shows it. Equal by value only.
 */
public class SettingEntity {
    private int model;
    private SelectView selectView;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * The boolean overload maps true to DOWN_4_YES and false to DOWN_4_NO.
     */
    public void setModel(boolean down4) {
        this.model = down4 ? AppConstant.DOWN_4_YES : AppConstant.DOWN_4_NO;
    }

    public SelectView getSelectView() {
        return selectView;
    }

    public void setSelectView(SelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SettingEntity && ((SettingEntity) o).model == model;
    }

    @Override
    public int hashCode() {
        return model;
    }
}
