/*
 * Scan screen callback that opens the next step with the eye-test state.
 */
package com.elsania.eyehealth.zxing.mvp;

import com.elsania.common.base.mvp.IView;

public interface IZxing extends IView {

    /**
     * @param isCheckedEyeTest 0:未做模拟眼检测/1:异常/2:正常
     */
    void startNextActivity(int isCheckedEyeTest);
}
