/*
 * Runs the login screen, including the connection dialog that opens over it at start. onInit
 * subscribes to LoginResponse.DataBean events on RxBus, reads the RE_LOGIN extra, fills in any
 * stored credentials, shows the app version and opens a MsgDialog that cannot be dismissed. The
 * login button sends the typed credentials to MainPresenter.login. Its callback opens
 * MainActivity, opens the change-password screen, or shows the returned message. A bus event can
 * also open MainActivity without the button, but only when this is not a re-login and a user id is
 * already set. The subscription is disposed in onDestroy.
 */
package com.elsania.eyehealth.common.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.base.mvp.IView;
import com.elsania.common.util.DataCenterUtils;
import com.elsania.common.util.RxBus;
import com.elsania.common.util.SPUtils;
import com.elsania.common.util.ToastUtils;
import com.elsania.device.analysize.util.AESSzUtils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.main.MainActivity;
import com.elsania.eyehealth.main.MainPresenter;
import com.elsania.eyehealth.widget.MsgDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.disposables.Disposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseWrapperActivity implements IView {
    @BindView(R.id.et_username)
    EditText etUserName;
    @BindView(R.id.et_password)
    EditText etPassWord;

    private MsgDialog msgDialog;
    private QMUITipDialog mQmuiTipDialog;
    private QMUITipDialog.Builder mQmuiTipDialogBuilder;
    private QMUITipDialog mQmuiTipDialogLogin;
    private Disposable loginDispose;
    private boolean reLogin = false;

    private MainPresenter mMainPresenter;

    /**
     * Both fields must be non-empty or only a toast is shown. The "logging" tip stays open until
     * the callback calls hideLogin.
     */
    @OnClick(R.id.btn_login)
    void httpLogin() {
        String username = etUserName.getText().toString();
        String password = etPassWord.getText().toString();
        if(StringUtils.isEmpty(username)||StringUtils.isEmpty(password)){
            ToastUtils.showToast(getResources().getString(R.string.noempty));
        }else {
            showLogin();
            mMainPresenter.login(username, password, new MainPresenter.LoginCallBack() {
                @Override
                public void getIsSucceed(boolean isSucceed,boolean isPasswordChecked,String msg) {
                    hideLogin();
                    if (isSucceed) {
                        // A successful login whose password was not marked as checked goes to
                        // ChangePasswordActivity. This screen is finished in both cases, so Back
                        // does not return to it.
                        if(isPasswordChecked){
                            login();
                        }else{
                            ActivityUtils.startActivity(ChangePasswordActivity.class);
                            finish();
                        }
                    }else{
                        ToastUtils.showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * Applied to the username field only. Returning null keeps the typed text, and returning ""
     * drops the whole inserted chunk. A single disallowed character rejects all of it: pasting
     * "ab-c" inserts nothing and shows the rule toast.
     */
    InputFilter inputFilter = new InputFilter() {

        // \\u4E00-\\u9FA5 表示中文
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            } else {
                ToastUtils.showToast(getResources().getString(R.string.rule));
                return "";
            }
        }

    };

    @Override
    public void onInit() {
        // The lambda reads reLogin when an event arrives, not when it subscribes. The RE_LOGIN
        // value set a few lines below is therefore already in force for any later event.
        loginDispose = RxBus.get().getEvent(LoginResponse.DataBean.class)
                .subscribe(dataBean -> {
                    if (!reLogin) {//不是重登录
                        if (!TextUtils.isEmpty(DataCenterUtils.getInstance().getUserId())) {
                            login();
                        }
                    }
                });
        Intent intent = this.getIntent();
        if (intent != null) {
            reLogin = intent.getBooleanExtra("RE_LOGIN", false);
            if (reLogin) {
                ToastUtils.showToast(getResources().getString(R.string.reminder_relogin));
            }
        }
        ImmersionBar.with(this).autoDarkModeEnable(true).init();
        // The presenter must exist before initConnect hands it to MsgDialog and before httpLogin
        // can run.
        mMainPresenter = new MainPresenter(this);
        // Both tip dialogs are built from this one builder. Each show method sets the icon and tip
        // word again before calling create, so the builder's earlier settings do not leak between
        // dialogs.
        mQmuiTipDialogBuilder = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING);
        etUserName.setFilters(new InputFilter[]{inputFilter});
        etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // A stored password (kept encrypted) is filled in only when a username is stored too.
        String username = SPUtils.getInstance().getString("userName");
        String password = AESSzUtils.decryptGetStuCard(SPUtils.getInstance().getString("passWord"));
        if (!TextUtils.isEmpty(username)) {
            etUserName.setText(username);
            if (!TextUtils.isEmpty(password)) {
                etPassWord.setText(password);
            }
        }
        PackageManager pm = getPackageManager();
        try {
            // The version label is filled from the installed package's versionName. If the package
            // cannot be found, only the stack trace is printed and the label keeps its layout
            // text.
            PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
            TextView tv = findViewById(R.id.version);
            tv.setText(" 版本号：v" + pInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initConnect();
    }

    @Override
    public BasePresenter getPresenter() {
        return mMainPresenter;
    }

    private void initConnect() {
        // Consumes the first Back key event, where the repeat count is 0, so it does nothing to
        // the dialog. All other keys, and repeated Back events, go on to the dialog's default
        // handling.
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        // A stored IP_CONNECT value that is empty counts as absent, and null is passed instead.
        // The two branches differ only in the address given to MsgDialog.
        if (!StringUtils.isEmpty(SPUtils.getInstance().getString("IP_CONNECT"))) {
            String ipString = SPUtils.getInstance().getString("IP_CONNECT");
            msgDialog = new MsgDialog(LoginActivity.this, ipString, mMainPresenter);
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.setCancelable(false);
            msgDialog.setOnKeyListener(onKeyListener);
            msgDialog.show();
        } else {
            msgDialog = new MsgDialog(LoginActivity.this, null, mMainPresenter);
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.setCancelable(false);
            msgDialog.setOnKeyListener(onKeyListener);
            msgDialog.show();
        }
    }

    @Override
    public void showLoading() {
        // Fills mQmuiTipDialog, which hideLoading dismisses. A hideLoading call with no earlier
        // showLoading finds the field unset.
        mQmuiTipDialog = mQmuiTipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).
                setTipWord(getResources().getString(R.string.txt_connecting)).create(true);
        mQmuiTipDialog.setCanceledOnTouchOutside(true);
        mQmuiTipDialog.show();
    }

    //登录//
    private void showLogin() {
        mQmuiTipDialogLogin = mQmuiTipDialogBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).
                setTipWord(getResources().getString(R.string.logging)).create(true);
        mQmuiTipDialogLogin.setCanceledOnTouchOutside(true);
        mQmuiTipDialogLogin.show();
    }

    //登录//
    private void hideLogin() {
        mQmuiTipDialogLogin.dismiss();
    }

    @Override
    public void hideLoading() {

        mQmuiTipDialog.dismiss();
    }

    @Override
    public void showMessage(final String msg) {
        // Callers on a background thread have the toast posted to the main thread. On the main
        // thread it is shown straight away.
        if (getMainLooper() != Looper.myLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(msg);
                }
            });
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    /**
     * Used by the login callback and by the RxBus subscriber. Finishing this activity removes the
     * login screen from the back stack.
     */
    public void login() {
        ActivityUtils.startActivity(MainActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the subscription stops later bus events from starting MainActivity from a
        // destroyed screen.
        if (loginDispose != null && !loginDispose.isDisposed()) {
            loginDispose.dispose();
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

}
