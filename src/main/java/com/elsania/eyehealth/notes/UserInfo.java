/*
 * Single callback: the presenter passes a LoginResponse user bean for display.
 */
package com.elsania.eyehealth.notes;

import com.elsania.common.base.mvp.IView;
import com.elsania.eyehealth.common.entity.LoginResponse;

/**
 * A screen that shows the logged-in user and offers logout (UserInfoPresenter).
 */
public interface UserInfo extends IView {

    void setUserInfo(LoginResponse.DataBean.UserBean bean);
}
