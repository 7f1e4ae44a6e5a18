/*
 * Contract a refraction view implements so a presenter can push per-eye readings, SE and PD
 * strings, and ask it to save, warn or finish. Right-eye and left-eye readings arrive either as
 * Integer-keyed map entry sets or as plain lists.
 */
package com.elsania.eyehealth.diopter.mvp;

import com.elsania.common.base.mvp.IView;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The refraction screen as DiopterScreenPresenter drives it: readings, mean, SE and PD per eye.
 */
public interface IDiopterScreen extends IView {

    boolean isEyeTest();

    void finishActivity();

    void remindWillCheck3Times(String msg);

    boolean isShortModel();

    /**
     * Right and left take the same shape, an Integer-keyed entry set plus a boolean, so a change
     * to one signature usually needs the mirror change on the other.
     */
    void setValueForRight(Set<Map.Entry<Integer, OrEyes>> set, boolean outLaw);

    void setValueForLeft(Set<Map.Entry<Integer, OlEyes>> set, boolean outLaw);

    void setValueForRightList(List<OrEyes> orEntity);

    void setValueForLeftList(List<OlEyes> olEntity);

    void setValueForOar(OrEyes orEntity);

    void setValueForOal(OlEyes olEntity);

    void setRightSe(String se);

    void setLeftSe(String se);

    void saveDiopterData();

    void setIsMinusCyl(boolean isMinusCyl);

    void setPd(String pd);

    void setMeanValueForTest();

    void saveInvalidDataReminder();
}
