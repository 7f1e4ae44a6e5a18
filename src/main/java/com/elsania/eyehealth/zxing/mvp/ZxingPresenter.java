/*
 * Looks up a student on the server by card number and routes the outcome back to the IZxing view.
 * The request runs through RxHelper.io_main() and is bound to the presenter's lifecycle. A
 * successful response stores the student and eye-test status in DataCenter and then calls
 * startNextActivity. Failures only show dialogs and leave the view where it is.
 */
package com.elsania.eyehealth.zxing.mvp;

import android.text.TextUtils;

import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.http.BaseResponse;
import com.elsania.common.rx.CommonObserver;
import com.elsania.common.rx.RxHelper;
import com.elsania.common.util.LogUtils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.entity.StudentAndDeviceEntity;
import com.elsania.eyehealth.common.entity.StudentEntity;
import com.elsania.eyehealth.common.simple.MainContract;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Talks to the view only through IZxing; every dialog is built on the view's activity context.
 */
public class ZxingPresenter extends BasePresenter<MainContract.Model, IZxing> {

    public ZxingPresenter(IZxing rootView) {
        super(rootView);
    }


    /**
     * @param type      0:视力/1:屈光
     * @param studentNo 卡号
     */
    public void getScreeningStudentLocalInfoByCardNo(int type, String studentNo) {
        // showLoading and hideLoading are paired on both the error and the success path.
        mRootView.showLoading();
        String deviceType = DataCenter.getInstance().getDeviceType();
        // The card number, the scan type (0 vision, 1 diopter) and DataCenter's device type are
        // sent together.
        Api.getApiService().getScreeningStudentLocalInfoByCardNo(studentNo, type, deviceType)
                .compose(RxHelper.io_main())
                .as(bindLifecycle())
                .subscribe(new CommonObserver<BaseResponse<StudentAndDeviceEntity>>() {

                    @Override
                    protected void onError(String errorMsg) {
                        mRootView.hideLoading();
                        // An empty error message falls back to the generic network-error text.
                        ReminderDialog.getTipRemindDialog(
                                mRootView.getActivityContext(), QMUITipDialog.Builder.ICON_TYPE_FAIL, TextUtils.isEmpty(
                                errorMsg) ? mRootView.getActivityContext()
                                        .getResources()
                                        .getString(R.string.text_internet_error) :
                                        errorMsg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<StudentAndDeviceEntity> studentEntityBaseResponse) {
                        mRootView.hideLoading();
                        LogUtils.d(
                                "getScreeningStudentLocalInfoByCardNo studentEntityBaseResponse : " +
                                        studentEntityBaseResponse);
                        if (studentEntityBaseResponse.succeed()) {
                            StudentAndDeviceEntity studentAndDeviceEntity =
                                    studentEntityBaseResponse.data;
                            if (studentAndDeviceEntity != null) {
                                StudentEntity.ScreeningStudentLocalEntity screeningStudentLocal =
                                        studentAndDeviceEntity.getScreeningStudentLocal();
                                StudentEntity studentEntity =
                                        new StudentEntity();
                                studentEntity.setScreeningStudentLocal(
                                        screeningStudentLocal);
                                // The student wrapper is stored even when screeningStudentLocal is
                                // null, so stale student data is replaced.
                                DataCenter.getInstance()
                                        .setStudentInfoByCardNo(
                                                studentEntity);//一些学生信息存储
                                // The eye-test flag is only refreshed when local student data is
                                // present. Otherwise the earlier DataCenter value is what
                                // startNextActivity receives.
                                if (screeningStudentLocal != null) {
                                    DataCenter.getInstance()
                                            .setCheckedEyeTest(
                                                    studentAndDeviceEntity.getIsCheckedEyeTest());//眼保健是否检查存储
                                }
                            }
                            // Runs on every successful response, even when data is null, with
                            // whatever status DataCenter holds.
                            mRootView.startNextActivity(
                                    DataCenter.getInstance().getIsCheckedEyeTest());
                        } else {
                            // Result code 2 shows a confirm dialog saying screening has ended, and
                            // no navigation follows.
                            if (studentEntityBaseResponse.resultCode == 2) {//检测结束
                                ReminderDialog.getConfirmCancelDialog(mRootView.getActivityContext(),
                                        mRootView.getActivityContext().getResources()
                                                .getString(R.string.txt_ts),
                                        mRootView.getActivityContext().getResources()
                                                .getString(R.string.reminder_screen_end));
                            } else {
                                // Other failures show the server message, or the network-error
                                // text when the message is empty.
                                ReminderDialog.getTipRemindDialog(
                                        mRootView.getActivityContext(), QMUITipDialog.Builder.ICON_TYPE_FAIL,
                                        !TextUtils.isEmpty(
                                                studentEntityBaseResponse.message) ?
                                                studentEntityBaseResponse.message :
                                                mRootView.getActivityContext().getResources()
                                                        .getString(R.string.text_internet_error));

                            }
                        }
                    }

                });
    }
}
