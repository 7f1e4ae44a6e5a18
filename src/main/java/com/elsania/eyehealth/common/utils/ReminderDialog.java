/*
 * Static helpers that build QMUI dialogs. The tip builders show the dialog at once. Two of them
 * then schedule an RxJava timer that dismisses it after a delay, and one leaves dismissal to the
 * caller. The loading builder only creates its dialog, so the caller decides when to show and hide
 * it. The confirm/cancel builder shows a two-button message dialog whose confirm button can run a
 * caller-supplied callback.
 */
package com.elsania.eyehealth.common.utils;

import android.content.Context;

import com.elsania.common.util.LogUtils;
import com.elsania.common.util.Utils;
import com.elsania.eyehealth.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ReminderDialog {

    /**
     * Shows the tip now and returns it already visible. A one-element Observable delayed by sec
     * seconds then dismisses it; with sec 3 the tip closes about three seconds after the call. Any
     * exception thrown by dismiss is logged, not rethrown.
     */
    public static QMUITipDialog getTipRemindDialogDelay(Context context, int type, String str, int sec) {
        final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(context).setIconType(type).setTipWord(str).create(true);
        qmuiTipDialog.setCanceledOnTouchOutside(true);
        qmuiTipDialog.show();

        Observable.just(0L).delay(sec, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long a) {
                // This checks the context captured from the parameter, not the dialog, so a
                // non-null context always leads to a dismiss attempt.
                if (context != null) {
                    try {
                        qmuiTipDialog.dismiss();
                    } catch (Exception ex) {
                        LogUtils.d("getTipRemindDialog Exception e : " + ex);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.d("getTipRemindDialog : " + throwable);
            }
        });
        return qmuiTipDialog;
    }

    /**
     * Same flow as getTipRemindDialogDelay with the delay fixed at one second.
     */
    public static QMUITipDialog getTipRemindDialog(Context context, int type, String str) {
        final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(context).setIconType(type).setTipWord(str).create(true);
        qmuiTipDialog.setCanceledOnTouchOutside(true);
        qmuiTipDialog.show();

        Observable.just(0L).delay(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long a) {
                if (context != null) {
                    try {
                        qmuiTipDialog.dismiss();
                    } catch (Exception ex) {
                        LogUtils.d("getTipRemindDialog Exception e : " + ex);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.d("getTipRemindDialog : " + throwable);
            }
        });
        return qmuiTipDialog;
    }

    /**
     * Shows the dialog with no confirm callback, so either button only dismisses it.
     */
    public static QMUIDialog getConfirmCancelDialog(Context context, String title, String content) {
        return getConfirmCancelDialog(context, title, content, null);
    }

    public static QMUIDialog getConfirmCancelDialog(Context context, String title, String content, DialogConfirmCallback function) {
        // The cancel label is read through the application context from Utils, while the confirm
        // label is read through the passed context. The dialog is shown before it is returned.
        QMUIDialog qmuiDialog = new QMUIDialog.MessageDialogBuilder(context).setTitle(title).setMessage(content).addAction(new QMUIDialogAction(Utils.getApp().getResources().getString(R.string.text_cancel), new QMUIDialogAction.ActionListener() {
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        })).addAction(new QMUIDialogAction(context.getResources().getString(R.string.setting_eyes_confirm), (dialog, index) -> {
            // The callback runs before dismiss, so it still receives the open dialog. A callback
            // that finishes the activity therefore does so while the dialog is up.
            if (function != null) {
                function.onConfirm(dialog, index);
            }
            dialog.dismiss();
        })).show();
        return qmuiDialog;
    }

    /**
     * Unlike the other builders this one never calls show; callers show and dismiss it themselves.
     * The cancel flag only controls whether a touch outside closes it.
     */
    public static QMUITipDialog getLoadingDialog(Context context, int type, String title, boolean cancel) {
        QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(context).setIconType(type).setTipWord(title).create(true);
        qmuiTipDialog.setCanceledOnTouchOutside(cancel);
        return qmuiTipDialog;
    }

    /**
     * Shown immediately with no timer, so it stays up until the caller or an outside touch closes
     * it.
     */
    public static QMUITipDialog getTipRemindDialogNoDismiss(Context context, int type, String str) {
        final QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(context).setIconType(type).setTipWord(str).create(true);
        qmuiTipDialog.setCanceledOnTouchOutside(true);
        qmuiTipDialog.show();
        return qmuiTipDialog;
    }


    /**
     * Receives the dialog and the button index from the confirm action of getConfirmCancelDialog.
     */
    public interface DialogConfirmCallback {

        void onConfirm(QMUIDialog dialog, int index);
    }
}
