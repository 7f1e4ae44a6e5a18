/*
 * Profile tab that shows the logged-in user's name and team, offers logout and password change,
 * and hosts the records container in fr_content. A UserInfoPresenter does the work and calls back
 * into this fragment through the UserInfo methods. notifyData is passed down to the container so
 * its lists can reload.
 */
package com.elsania.eyehealth.notes;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.elsania.common.base.BaseWrapperFragment;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.common.activity.ChangePasswordActivity;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.gyf.immersionbar.ImmersionBar;

public class MineFragment extends BaseWrapperFragment implements UserInfo {


    @BindView(R.id.rl_logout)
    RelativeLayout rlLogout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    private UserInfoPresenter userInfoPresenter;

    private NotesContainerFragment notesContainerFragment;

    ImmersionBar immersionBar;

    @Override
    public int onCreateView() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onInit() {
        userInfoPresenter = new UserInfoPresenter(this);
        // Fills the name and team text right away; if no user data is stored, the text is left as
        // it is.
        userInfoPresenter.setUserInfo();
        ((ImageView)(activity.findViewById(R.id.img_more))).setImageResource(R.drawable.img_level);
        ((ImageView)(activity.findViewById(R.id.img_more))).setImageLevel(6);

        //设置颜色以及黑色状态栏
        immersionBar = ImmersionBar.with(this);
        // The builder is kept so onHiddenChanged can apply the same status bar style again.
        immersionBar.autoDarkModeEnable(true).init();


        // A new container is created on every onInit and replaces whatever is in fr_content.
        notesContainerFragment = new NotesContainerFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fr_content, notesContainerFragment)
                .commit();
    }

    /**
     * Left empty, so messages from the presenter, including its logout error text, are not shown
     * by this view.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public void notifyData(){
        // The container's lists exist only after it is attached and initialised, so calls before
        // then are dropped.
        if (null != notesContainerFragment && notesContainerFragment.isAdded()){
            notesContainerFragment.notifyData();
        }

    }

    @Override
    public Activity getActivityContext() {
        return activity;
    }

    @Override
    public Fragment getFragmentContext() {
        return this;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("mine onHiddenChanged hidden : "+hidden);
        // Runs only when the fragment becomes visible again; the status bar belongs to the window,
        // so the style is applied again after another tab may have changed it.
        if (!hidden){
            if(null != immersionBar){
                immersionBar.init();
            }
        }

    }



    @OnClick(R.id.rl_logout)
    public void onViewClicked() {
        // Only opens the confirm dialog; the logout request is sent if the user confirms there.
        userInfoPresenter.logout();
    }

    @Override
    public void setUserInfo(LoginResponse.DataBean.UserBean bean) {
        tvName.setText(bean.getUsername());
        tvAddress.setText(bean.getTeamName());
    }

    @OnClick(R.id.tvChangePassword)
    void goChangePassword() {
        ActivityUtils.startActivity(ChangePasswordActivity.class);
    }
}
