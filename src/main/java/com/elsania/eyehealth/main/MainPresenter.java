/*
 * Presenter that talks to the backend: it checks that a server at a given IP answers, logs in, and
 * changes the password. textHead probes the server on a background thread and, on success, points
 * the app's service at that host and broadcasts an empty login object over RxBus. login and
 * editPassword encrypt their inputs with AESSzUtils, call the API through RxHelper.io_main and
 * bindLifecycle, and report back through LoginCallBack. On success both save the user name and the
 * encrypted password in SPUtils; login also puts the returned user data in DataCenter, which
 * editPassword later changes. The TCP and BLE socket listener callbacks have empty bodies.
 */
package com.elsania.eyehealth.main;

import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.text.TextUtils;

import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.base.mvp.IView;
import com.elsania.common.http.BaseResponse;
import com.elsania.common.rx.CommonObserver;
import com.elsania.common.rx.RxHelper;
import com.elsania.common.util.LogUtils;
import com.elsania.common.util.RxBus;
import com.elsania.common.util.SPUtils;
import com.elsania.common.util.ToastUtils;
import com.elsania.common.util.Utils;
import com.elsania.device.analysize.util.AESSzUtils;
import com.elsania.device.ble.BleCenter;
import com.elsania.device.tcp.TCPCenter;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.SgApp;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.simple.MainContract;
import com.clj.fastble.data.BleDevice;
import com.koushikdutta.async.AsyncServerSocket;

import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class MainPresenter extends BasePresenter<MainContract.Model, IView> implements TCPCenter.SocketStatusListener, BleCenter.BleSocketConnectListener {

    public MainPresenter(IView rootView) { super(rootView); }

    public void textHead(final Context context, final Dialog dialog, final String ip) {
        // Loading is shown on the calling thread before the probe starts; every outcome inside the
        // thread hides it again, except an exception when mRootView is already null.
        mRootView.showLoading();
        try {
            // A one-element array is used because the anonymous Runnable can only capture
            // effectively final locals; the array lets the thread set the flag it reads later.
            final boolean[] isConnected = {false};
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL("http://" + ip + ":8088/doc.html");

                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("HEAD");
                        // getHeaderFields triggers the request. Every header's value list is
                        // searched, because HttpURLConnection keeps the status line under a null
                        // key, not under a named header.
                        Map<String, List<String>> map = connection.getHeaderFields();
                        for (String key : map.keySet()) {
                            List<String> list = map.get(key);
                            // the JVM's HttpURLConnection drops the status line's trailing space
                            if (list.contains("HTTP/1.1 200 ") || list.contains("HTTP/1.1 200")) {
                                //request success
                                isConnected[0] = true;
                                // Api.DOMAIN is a format string that takes the IP. The service is
                                // rebuilt with that domain before the loop breaks, so later API
                                // calls go to this host.
                                String domain = String.format(Api.DOMAIN, ip);
                                ((SgApp) Utils.getApp()).initService(domain);
                                break;
                            }
                        }
                        // The connection is closed after the scan on both the success path and the
                        // failure path, before the outcome is acted on.
                        connection.disconnect();
                        if (isConnected[0]) {
                            // Success is broadcast as an empty LoginResponse.DataBean and the IP
                            // is saved under IP_CONNECT. The dialog is dismissed only here, so a
                            // failed probe leaves it open.
                            RxBus.get().sendEvent(new LoginResponse.DataBean());
                            SPUtils.getInstance().put("IP_CONNECT", ip);
                            mRootView.hideLoading();
                            dialog.dismiss();
                        } else {
                            mRootView.hideLoading();
                            mRootView.showMessage(context.getResources().getString(R.string.txt_show_cannotconent));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mRootView != null) {
                            mRootView.hideLoading();
                            mRootView.showMessage(context.getResources().getString(R.string.txt_show_cannotconent));
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            // This outer catch only covers creating and starting the thread; failures during the
            // probe are handled by the inner catch.
            ToastUtils.showToast(e.toString());
        }
    }

    @Override
    public void onCompleted(Exception ex) {

    }

    @Override
    public void onListening(AsyncServerSocket socket) {

    }

    @Override
    public void onAccepted(Socket socket, int clientId) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void login(String userName, String passWord, LoginCallBack loginCallBack) {
        try {
            // The current time in milliseconds is encrypted and sent as the third login argument.
            long currentTimeMillis = System.currentTimeMillis();
            // The password is kept encrypted; LoginActivity decrypts it to prefill the form.
            String encryptedPassWord = AESSzUtils.encrypt(passWord);
            // The same ciphertext is sent here and saved on success, so the stored value always
            // equals what the server accepted.
            Api.getApiService().login(userName, encryptedPassWord, AESSzUtils.encrypt(String.valueOf(currentTimeMillis)))
                    .compose(RxHelper.io_main())
                    .as(bindLifecycle())
                    .subscribe(new CommonObserver<LoginResponse>() {
                        @Override
                        protected void onError(String msg) {
                            // An empty or null error text is replaced by the generic network-error
                            // string.
                            mRootView.showMessage(TextUtils.isEmpty(msg) ? Utils.getApp().getResources().getString(R.string.text_internet_error) : msg);
                        }

                        @Override
                        protected void onSuccess(LoginResponse response) {
                            // Only a successful response stores user data and credentials.
                            // isUpdated comes from the returned data, while a failure reports
                            // false for both flags together with the server message.
                            if (response.succeed()) {
                                LoginResponse.DataBean dataBean = response.getData();
                                DataCenter.getInstance().setUserData(dataBean);
                                SPUtils.getInstance().put("userName", userName);
                                SPUtils.getInstance().put("passWord", encryptedPassWord);
                                loginCallBack.getIsSucceed(true, dataBean.isUpdated(), response.getMessage());
                            } else {
                                loginCallBack.getIsSucceed(false, false, response.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            // This catch is reached when encryption or building the call throws right away; errors
            // from the request itself go to onError instead.
            if (mRootView != null) {
                mRootView.showMessage(Utils.getApp().getResources().getString(R.string.text_data_format_error));
            }
            LogUtils.d("saveVisionResult e : " + e);
        }
    }

    /**
     * Shared by login and editPassword; on success editPassword always passes true for isUpdated.
     */
    public interface LoginCallBack {
        void getIsSucceed(boolean isSucceed, boolean isUpdated, String message);
    }

    public interface LogoutCallBack {
        void getIsSucceed(boolean isSucceed);
    }

    public void editPassword(String username, String oldPassWord, String newPassWord, LoginCallBack loginCallBack) {
        try {
            // Both passwords are encrypted, but only the new ciphertext is kept for saving.
            String encryptedNewPassWord = AESSzUtils.encrypt(newPassWord);
            Api.getApiService().editPassword(username, AESSzUtils.encrypt(oldPassWord), encryptedNewPassWord)
                    .compose(RxHelper.io_main())
                    .as(bindLifecycle())
                    .subscribe(new CommonObserver<BaseResponse>() {
                        @Override
                        protected void onError(String msg) {
                            mRootView.showMessage(TextUtils.isEmpty(msg) ? Utils.getApp().getResources().getString(R.string.text_internet_error) : msg);
                        }

                        @Override
                        protected void onSuccess(BaseResponse response) {
                            if (response.succeed()) {
                                SPUtils.getInstance().put("userName", username);
                                SPUtils.getInstance().put("passWord", encryptedNewPassWord);
                                // This needs user data already stored in DataCenter by login; the
                                // updated flag is set on that same object.
                                DataCenter.getInstance().getUserData().setUpdated(true);
                                loginCallBack.getIsSucceed(true, true,response.message);
                            } else {
                                loginCallBack.getIsSucceed(false, false,response.message);
                            }
                        }
                    });
        } catch (Exception e) {
            if (mRootView != null) {
                mRootView.showMessage(Utils.getApp().getResources().getString(R.string.text_data_format_error));
            }
            LogUtils.d("saveVisionResult e : " + e);
        }
    }

    @Override
    public void onBleSocketConnectFailed(BluetoothSocket socket, BleDevice bleDevice, Throwable ex) {

    }

    @Override
    public void onBleSocketClose(Exception e) {

    }

    @Override
    public void onBleSocketConnectStart() {

    }

    @Override
    public void onBleSocketConnectConnected(BluetoothSocket socket, BleDevice bleDevice) {

    }
}
