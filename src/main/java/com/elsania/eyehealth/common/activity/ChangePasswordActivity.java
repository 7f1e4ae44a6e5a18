/*
 * Lets the user change the password and forces it on first login. Three password fields gate the
 * submit button; httpLogin validates locally, then calls MainPresenter.editPassword, and on
 * success opens MainActivity and closes this screen. One shared QMUITipDialog builder produces
 * every tip dialog, and a Handler auto-hides message dialogs after three seconds. While the user
 * data reports isUpdated as false, back is refused and a prompt explains the change is required.
 * onInit must run before any dialog or submit, because it creates the presenter and the builder.
 */
package com.elsania.eyehealth.common.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.base.mvp.IView;
import com.elsania.common.util.SPUtils;
import com.elsania.common.util.ToastUtils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.main.MainActivity;
import com.elsania.eyehealth.main.MainPresenter;
import com.elsania.eyehealth.widget.MsgDialog;
import com.elsania.eyehealth.widget.PasswordToggleEditText;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.disposables.Disposable;

public class ChangePasswordActivity extends BaseWrapperActivity implements IView {


    /**
     * Created in onInit and also handed to the base class through getPresenter.
     */
    private MainPresenter mMainPresenter;
    private QMUITipDialog mQmuiTipDialog;
    private QMUITipDialog.Builder mQmuiTipDialogBuilder;
    private boolean reLogin=false;
    private MsgDialog msgDialog;
    /**
     * The message dialog currently on screen, if any; showToastDialog replaces it so at most one
     * is visible.
     */
    private QMUITipDialog mToastDialog;
    private QMUITipDialog mQmuiTipDialogLogin;

    @BindView(R.id.et_old_password)
    PasswordToggleEditText etOldPassword;

    @BindView(R.id.et_password1)
    PasswordToggleEditText etPassword1;

    @BindView(R.id.et_password2)
    PasswordToggleEditText etPassword2;

    @BindView(R.id.btn_login)
    View login;

    /**
     * Disposed in onDestroy when still active.
     */
    private Disposable loginDispose;

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    /**
     * Shared by all three fields: the button is enabled only when none of them is empty, and the
     * stricter checks wait until the click.
     */
    private PasswordToggleEditText.OnTextChange onTextChange = new PasswordToggleEditText.OnTextChange() {
        @Override
        public void onTextChange() {
            String oldPassword=etOldPassword.getText().toString();
            String password1=etPassword1.getText().toString();
            String password2=etPassword2.getText().toString();
            if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
                login.setEnabled(false);
            } else {
                login.setEnabled(true);
            }
        }
    };

    /**
     * No looper is passed, so it binds to the looper of the thread constructing the activity;
     * onDestroy clears it so no delayed dismissal runs afterwards.
     */
    Handler handler = new Handler();

    /**
     * Checks run in order and the first failure is shown and stops the submit: empty old password,
     * empty new or repeat, mismatch, then length. For example "abc1234" typed twice passes the
     * match check but fails at length 7. The user name comes from preferences under "userName",
     * and repeatPassword is sent since it equals newPassword by then.
     */
    @OnClick(R.id.btn_login)
    void httpLogin() {
        String userName=SPUtils.getInstance().getString("userName");
        String oldPassword=etOldPassword.getText().toString();
        String newPassword=etPassword1.getText().toString();
        String repeatPassword=etPassword2.getText().toString();
        if(StringUtils.isEmpty(oldPassword)){
            showToastDialog("原密码不能为空");
            return;
        }
        if(StringUtils.isEmpty(newPassword)||StringUtils.isEmpty(repeatPassword)){
            showToastDialog("新密码不能为空");
            return;
        }
        if(!StringUtils.equals(newPassword,repeatPassword)){
            showToastDialog("两次输入的新密码不相等");
            return;
        }
        if(repeatPassword.length()<8){
            showToastDialog("新密码长度不能小于8");
            return;
        }
        showLogin();
        // The callback closes the progress dialog, then either navigates away or shows the
        // server's message; isPasswordChecked is not used here.
        mMainPresenter.editPassword(userName, oldPassword, repeatPassword, new MainPresenter.LoginCallBack() {
            @Override
            public void getIsSucceed(boolean isSucceed, boolean isPasswordChecked,String msg) {
                hideLogin();
                if (isSucceed) {
                    login();
                } else {
                    showToastDialog(msg);
                }

            }
        });


    }

    @Override
    public void onInit() {
        ImmersionBar.with(this).autoDarkModeEnable(true).init();
        mMainPresenter = new MainPresenter(this);
        // The builder is mutable and reused, so every show method sets both icon type and tip text
        // before create.
        mQmuiTipDialogBuilder = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING);
        etOldPassword.setOnTextChange(onTextChange);
        etPassword1.setOnTextChange(onTextChange);
        etPassword2.setOnTextChange(onTextChange);
        // A false flag means first login, so the user is told at once that the password must be
        // changed.
        boolean isUpdated = DataCenter.getInstance().getUserData().isUpdated();
        if(!isUpdated){
            showToastDialog("第一次登录必须修改密码");
        }
    }

    /**
     * super is not called, so back never leaves the screen until the password has been updated.
     */
    @Override
    public void onBackPressed() {
        boolean isUpdated = DataCenter.getInstance().getUserData().isUpdated();
        if(isUpdated){
            finish();
        }else{
            showToastDialog("第一次登录必须修改密码");
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return mMainPresenter;
    }

    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_change_password;
    }

    /**
     * The key listener consumes the first back press (repeat count 0) and passes repeats on; both
     * branches build the same non-cancelable MsgDialog, differing only in passing the stored IP
     * string or null.
     */
    private void initConnect() {
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                // 拦截返回键，使对话框无法通过返回键关闭
                if (keyCode == KeyEvent.KEYCODE_BACK  //是否按返回键
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }

            }
        };
        if (!StringUtils.isEmpty(SPUtils.getInstance().getString("IP_CONNECT"))) {
            String ipString = SPUtils.getInstance().getString("IP_CONNECT");
            msgDialog = new MsgDialog(this, ipString, mMainPresenter);
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.setCancelable(false);
            msgDialog.setOnKeyListener(keylistener);
            msgDialog.show();
        } else {
            msgDialog = new MsgDialog(this, null, mMainPresenter);
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.setCancelable(false);
            msgDialog.setOnKeyListener(keylistener);
            msgDialog.show();
        }
    }


    @Override
    public void showLoading() {
        mQmuiTipDialog = mQmuiTipDialogBuilder
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getResources().getString(R.string.txt_connecting))
                .create(true);

        mQmuiTipDialog.setCanceledOnTouchOutside(true);
        mQmuiTipDialog.show();
    }
    /**
     * Any visible message dialog is dismissed first, then the new one is shown and all pending
     * callbacks on the handler are dropped. If a second message arrives one second after the
     * first, the first timer is removed and the second dialog closes three seconds after its own
     * show.
     */
    private void showToastDialog(String errorMsg) {
        if (mToastDialog != null && mToastDialog.isShowing()) {
            mToastDialog.dismiss();
        }
        mToastDialog = mQmuiTipDialogBuilder
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                .setTipWord(errorMsg)
                .create(true);
        mToastDialog.setCanceledOnTouchOutside(true);
        mToastDialog.show();
        // Only the latest message's timer may close it.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideToastDialog();
            }
        }, 3000);
    }
    /**
     * Wrapped in runOnUiThread; when called from the handler's callback on the main thread it runs
     * immediately.
     */
    private void hideToastDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToastDialog != null && mToastDialog.isShowing()) {
                    mToastDialog.dismiss();
                }
            }
        });
    }
    private void showLogin() {
        mQmuiTipDialogLogin = mQmuiTipDialogBuilder
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getResources().getString(R.string.logging))
                .create(true);
        mQmuiTipDialogLogin.setCanceledOnTouchOutside(true);
        mQmuiTipDialogLogin.show();
    }
    /**
     * Precondition: showLogin has run, since the field is only assigned there.
     */
    private void hideLogin() {
        mQmuiTipDialogLogin.dismiss();
    }
    /**
     * Precondition: showLoading has run, since mQmuiTipDialog is only assigned there.
     */
    @Override
    public void hideLoading() {
        mQmuiTipDialog.dismiss();
    }

    /**
     * Calls from another thread are posted to the UI thread, because the toast must be shown on
     * the main thread.
     */
    @Override
    public void showMessage(final String message) {
        if (getMainLooper() != Looper.myLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(message);
                }
            });
        } else {
            ToastUtils.showToast(message);
        }

    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public Fragment getFragmentContext() {
        return null;
    }

    /**
     * Clearing the handler keeps the three-second timer from touching a dialog after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (loginDispose != null && !loginDispose.isDisposed()) {
            loginDispose.dispose();
        }
    }

    /**
     * Finishing after the start keeps this screen out of the back stack, so back from MainActivity
     * does not return here.
     */
    public void login() {
        ActivityUtils.startActivity(MainActivity.class);
        finish();
    }
}
