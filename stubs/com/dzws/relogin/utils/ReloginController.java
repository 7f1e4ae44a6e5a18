/*
 * Stand-in for the relogin library's ReloginController (not served by any registry): it keeps the
 * last result code the network layer saw and, for the server's "login expired" code, opens the
 * login screen with the RE_LOGIN extra.
 */
package com.dzws.relogin.utils;

import android.content.Intent;

import com.elsania.common.util.Utils;

public class ReloginController {

    /** The result code with which the server says the session has expired. */
    public static final int CODE_RELOGIN = 401;

    private static final ReloginController INSTANCE = new ReloginController();

    private int responseCode;

    public static ReloginController getInstance() {
        return INSTANCE;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
        if (responseCode == CODE_RELOGIN) {
            Intent intent = new Intent();
            intent.setClassName(Utils.getApp(), "com.elsania.eyehealth.common.activity.LoginActivity");
            intent.putExtra("RE_LOGIN", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Utils.getApp().startActivity(intent);
        }
    }

}
