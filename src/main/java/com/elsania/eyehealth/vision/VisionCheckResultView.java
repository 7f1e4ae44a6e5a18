/*
 * Screen callbacks for uploading a vision result and showing a server reminder.
 */
package com.elsania.eyehealth.vision;

import com.elsania.common.base.mvp.IView;

public interface VisionCheckResultView extends IView {

    /**
     * 上传成功后保存到本地
     */
    void saveEyesData();

    void showRemind(String reminder);
}
