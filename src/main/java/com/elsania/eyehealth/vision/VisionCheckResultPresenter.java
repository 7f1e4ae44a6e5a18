/*
 * Sends one vision check result to the server and reports the outcome back to a
 * VisionCheckResultView. putEyeCheckResult shows loading, then posts the form values together with
 * the device type and the left and right lens values that DataCenter holds. Every reply path hides
 * the loading first. A reply that reports success asks the view to save the data locally, a
 * refused reply shows the server's message in a reminder, and a failed request shows its error
 * text.
 */
package com.elsania.eyehealth.vision;

import android.text.TextUtils;

import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.http.BaseResponse;
import com.elsania.common.rx.CommonObserver;
import com.elsania.common.rx.RxHelper;
import com.elsania.common.util.LogUtils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.simple.MainContract;

public class VisionCheckResultPresenter extends BasePresenter<MainContract.Model, VisionCheckResultView> {

    public VisionCheckResultPresenter(VisionCheckResultView rootView) {
        super(rootView);
    }

    /**
     * 上传视力数据，成功后由界面保存到本地
     *
     * @param glassType 0:不戴镜/1:戴镜/2:塑形镜/3:手术/4:隐形眼镜
     */
    public void putEyeCheckResult(int glassType, String cardNo, String deviceName, String nakedLeft, String nakedRight,
                                  String correctedLeft, String correctedRight, String unCheckReason) {
        mRootView.showLoading();
        Api.getApiService().saveVisionResult(glassType, cardNo, deviceName, nakedLeft, nakedRight,
                correctedLeft, correctedRight, unCheckReason, DataCenter.getInstance().getDeviceType(),
                DataCenter.getInstance().getGlassLeft(), DataCenter.getInstance().getGlassRight())
                .compose(RxHelper.io_main())
                .as(bindLifecycle())
                .subscribe(new CommonObserver<BaseResponse>() {
                    @Override
                    protected void onError(String errorMsg) {
                        mRootView.hideLoading();
                        // An empty error text falls back to the text_internet_error string, so the
                        // user never gets an empty message.
                        mRootView.showMessage(TextUtils.isEmpty(errorMsg) ? mRootView.getActivityContext()
                                .getResources().getString(R.string.text_internet_error) : errorMsg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        LogUtils.d("putEyeCheckResult : " + baseResponse);
                        mRootView.hideLoading();
                        // Local saving happens only after the server accepts the upload; a refusal
                        // or a failed request saves nothing.
                        if (baseResponse.succeed()) {
                            mRootView.saveEyesData();
                        } else {
                            mRootView.showRemind(baseResponse.message);
                        }
                    }
                });
    }
}
