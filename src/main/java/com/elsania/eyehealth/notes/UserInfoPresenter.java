/*
 * Handles the profile view's user data and the logout flow. setUserInfo copies the stored user
 * into the view. logout opens a confirmation dialog, and only its confirm button sends the logout
 * request for the stored user id. When the server reports success, the stored cookie is cleared,
 * then the user data is cleared, the login screen is started and the current activity is finished.
 * Any other outcome leaves the session as it was.
 */
package com.elsania.eyehealth.notes;

import com.blankj.utilcode.util.ActivityUtils;
import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.base.mvp.IModel;
import com.elsania.common.http.BaseResponse;
import com.elsania.common.rx.CommonObserver;
import com.elsania.common.rx.RxHelper;
import com.elsania.common.util.LogUtils;
import com.elsania.common.util.RxLifecycleUtils;
import com.elsania.common.util.SPUtils;
import com.elsania.common.util.Utils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.activity.LoginActivity;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.main.MainPresenter;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.Set;

public class UserInfoPresenter extends BasePresenter<IModel, UserInfo> {
    public UserInfoPresenter(UserInfo rootView) {
        super(rootView);
    }


    /**
     * Null user data or a null user leaves the view untouched.
     */
    public void setUserInfo() {
        LoginResponse.DataBean data = DataCenter.getInstance().getUserData();
        if (data != null) {
            LoginResponse.DataBean.UserBean bean = data.getUser();
            if (bean != null)
                mRootView.setUserInfo(bean);
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        showLogout();
    }


    /**
     * The dialog is built on the view's activity, so the view must still be attached when logout
     * is called.
     */
    private QMUIDialog showLogout() {
        return new QMUIDialog.MessageDialogBuilder(mRootView.getActivityContext())
                .setTitle(Utils.getApp().getResources().getString(R.string.txt_ts))
                .setMessage(Utils.getApp().getResources().getString(R.string.logout_confirm))
                .addAction(Utils.getApp().getResources().getString(R.string.text_cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(Utils.getApp().getResources().getString(R.string.setting_eyes_confirm), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Dismissed first, so the dialog is gone whichever early return below is
                        // taken.
                        dialog.dismiss();

                        // The activity may have started finishing while the dialog was open, and
                        // then nothing is sent.
                        if (mRootView == null || mRootView.getActivityContext().isFinishing()) {
                            return;
                        }

                        LoginResponse.DataBean data = DataCenter.getInstance().getUserData();
                        if (data == null) {
                            return;
                        }
                        LoginResponse.DataBean.UserBean bean = data.getUser();
                        if (bean == null) {
                            return;
                        }
                        // The id is sent as its decimal string, for example 42 becomes "42".
                        long userId = bean.getId();

                        logout(String.valueOf(userId), new MainPresenter.LogoutCallBack() {
                            @Override
                            public void getIsSucceed(boolean isSucceed) {
                                if (isSucceed) {
                                    // Clearing user data before leaving means the login screen
                                    // starts with no logged-in user, and finish removes this
                                    // activity so back does not return to it.
                                    DataCenter.getInstance().setUserData(null);
                                    ActivityUtils.startActivity(LoginActivity.class);
                                    mRootView.getActivityContext().finish();
                                }
                            }
                        });
                    }
                }).show();
    }

    private void logout(String userId, MainPresenter.LogoutCallBack logoutCallBack) {

        try {
            // The cast requires the view's activity to be a BaseWrapperActivity; otherwise it
            // throws and lands in the catch below with the data format error message.
            Api.getApiService().logout(userId)
                    .compose(RxHelper.io_main())
                    .as(RxLifecycleUtils.bindLifecycle((BaseWrapperActivity) mRootView.getActivityContext()))
                    .subscribe(new CommonObserver<BaseResponse>() {

                        @Override
                        protected void onError(String message) {
                            // A failed request only shows a message and leaves the session as it
                            // was.
                            mRootView.showMessage(Utils.getApp().getResources().getString(R.string.text_internet_error));
                        }

                        @Override
                        protected void onSuccess(BaseResponse baseResp) {
                            if (baseResp.succeed()) {
                                // Removes the stored cookie before the callback clears user data
                                // and leaves the screen.
                                SPUtils.getInstance().put("cookie", (Set<String>) null);
                                logoutCallBack.getIsSucceed(true);
                            } else {
                                // An unsuccessful response reports false, and the callback then
                                // does nothing, so the user stays logged in with no message.
                                logoutCallBack.getIsSucceed(false);
                            }
                        }


                    });
        } catch (Exception e) {
            // Only exceptions thrown while building and subscribing the request land here.
            if (mRootView != null) {
                mRootView.showMessage(Utils.getApp().getResources().getString(R.string.text_data_format_error));
            }
            LogUtils.d("saveVisionResult e : " + e);
        }

    }
}
