/*
 * Runs as a started Android service that, every 20 seconds, reads stored refraction and vision
 * records and posts each one to the server. onCreate starts the polling and onDestroy disposes it.
 * On each tick, every row goes to uploadDiopter or uploadVision, which send one row each and
 * return before the reply arrives. A row's upload flag is set and saved only inside the success
 * callback. Rows that fail to convert, throw, or get an unsuccessful or failed reply keep their
 * flag unchanged.
 */
package com.elsania.eyehealth.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elsania.common.util.LogUtils;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.EyeSightModel;
import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.base.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UploadService extends Service {

    /**
     * Handle of the 20-second timer, kept so onDestroy can stop it; without it, ticks would keep
     * firing after the service is gone.
     */
    private Disposable polling;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("UploadService onCreate ");

        // The first tick comes 20 seconds after creation, not at once, and each tick handles both
        // record kinds in turn.
        polling = Observable.interval(20, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(aLong -> {


                    // A row that cannot be sent (a non-numeric value, no user after logout) is
                    // logged and stays pending; it must not end the polling.
                    List<EyeModel> diopterModels = DBCenter.getInstance().getDiopterData();
                    for (EyeModel eyeModel : diopterModels) {
                        try {
                            uploadDiopter(eyeModel);
                        } catch (Exception e) {
                            LogUtils.e("uploadDiopter e : " + e);
                        }
                    }

                    // Vision rows are handled after all refraction rows in the same tick, and a
                    // failure above does not skip them because each call is wrapped on its own.
                    List<EyeSightModel> eyeSightModels = DBCenter.getInstance().getVisionData();
                    for (EyeSightModel sightModel : eyeSightModels) {
                        try {
                            uploadVision(sightModel);
                        } catch (Exception e) {
                            LogUtils.e("uploadVision e : " + e);
                        }
                    }

                });
    }

    @Override
    public void onDestroy() {
        // Stops further ticks only; upload requests already sent are separate subscriptions and
        // still complete.
        polling.dispose();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }


    /**
     * Every numeric field goes through Float.valueOf before the request is built, so a null or
     * non-numeric value throws here, synchronously, and the caller's catch logs it with nothing
     * sent for that row. The team id is read from the logged-in user at send time, so if
     * getUserData returns null the call throws the same way.
     */
    public void uploadDiopter(EyeModel eyeModel) {

        Api.getApiService().saveVisualResult(Float.valueOf(eyeModel.getPd()), eyeModel.getIdCard(), 0,
                Float.valueOf(eyeModel.getL_a()), Float.valueOf(eyeModel.getL_c()), Float.valueOf(eyeModel.getL_s()), Float.valueOf(eyeModel.getL_se()),
                Float.valueOf(eyeModel.getR_a()), Float.valueOf(eyeModel.getR_c()), Float.valueOf(eyeModel.getR_s()), Float.valueOf(eyeModel.getR_se()),
                eyeModel.getScreenMachine(), eyeModel.getUnCheckReason(), eyeModel.getDeviceNo(), ApiService.PLATFORM_DEFAULT, String.valueOf(DataCenter.getInstance().getUserData().getUser().getTeamId())).
                subscribeOn(Schedulers.io()).
                subscribeOn(Schedulers.io()).
                subscribe(basebean -> {
                    // Only a response reporting success marks the row, and save() writes the flag
                    // back to the database so the change outlives this object.
                    if (basebean.succeed()) {
                        eyeModel.setIsUpload(1);
                        eyeModel.save();
                    }

                }, throwable -> LogUtils.e("saveVisualResult e : " + throwable)); // network error: stays pending


    }

    /**
     * Splits each of the four readings into either a value field or a text field, looks up the
     * student's glass type by id card, then sends everything in one request.
     */
    public void uploadVision(EyeSightModel eyeSightModel) {

        LogUtils.d("");

        String left_jiaozhen = "";
        String right_jiaozhen = "";
        String left_luoyan = "";
        String right_luoyan = "";
        String left_jiaozhen_text = "";
        String right_jiaozhen_text = "";
        String left_luoyan_text = "";
        String right_luoyan_text = "";


        String leftJiaozheng = eyeSightModel.getLeft_jiaozheng();
        String leftLuoyan = eyeSightModel.getLeft_luoyan();
        String rightJiaozheng = eyeSightModel.getRight_jiaozheng();
        String rightLuoyan = eyeSightModel.getRight_luoyan();

        // numeric values go to the value fields, anything else to the text fields
        try {
            // Parsing is only a test; the original string, not the parsed float, is sent. For
            // example "4.8" fills left_jiaozhen and leaves left_jiaozhen_text empty, while a word
            // fills only the text field. A null reading also ends in the catch, since
            // Float.valueOf(null) throws, so the text field becomes null.
            Float.valueOf(leftJiaozheng);
            left_jiaozhen = leftJiaozheng;
        } catch (Exception e) {

            LogUtils.d("left_jiaozheng Exception e : " + e);

            left_jiaozhen_text = leftJiaozheng;
        }

        try {
            Float.valueOf(leftLuoyan);
            left_luoyan = leftLuoyan;
        } catch (Exception e) {
            LogUtils.d("left_luoyan Exception e : " + e);
            left_luoyan_text = leftLuoyan;
        }

        try {
            Float.valueOf(rightJiaozheng);
            right_jiaozhen = rightJiaozheng;
        } catch (Exception e) {
            LogUtils.d("right_jiaozheng Exception e : " + e);
            right_jiaozhen_text = rightJiaozheng;
        }

        try {
            Float.valueOf(rightLuoyan);
            right_luoyan = rightLuoyan;
        } catch (Exception e) {
            LogUtils.d("right_luoyan Exception e : " + e);
            right_luoyan_text = rightLuoyan;
        }



        LogUtils.d("uploadVision");

        // If no student matches the id card and the lookup gives null, getGlassType throws and the
        // caller's catch logs it, so the row is not sent.
        StudentModel studentModel = DBCenter.getInstance().getStudentByIdCard(eyeSightModel.getIdCard());
        int glassType = studentModel.getGlassType();

        Api.getApiService().saveVisionResult(glassType, eyeSightModel.getIdCard(), eyeSightModel.getDeviceName(), left_luoyan, right_luoyan, left_jiaozhen, right_jiaozhen,
                eyeSightModel.getUnCheckReason(), eyeSightModel.getDeviceNo(), left_jiaozhen_text, left_luoyan_text, right_jiaozhen_text, right_luoyan_text, ApiService.PLATFORM_DEFAULT, String.valueOf(DataCenter.getInstance().getUserData().getUser().getTeamId()), eyeSightModel.getOklNakedVisionLeft(), eyeSightModel.getOklNakedVisionRight()).
                subscribeOn(Schedulers.io()).
                subscribe(basebean -> {
                    // As with refraction rows, only a reported success sets and saves the flag;
                    // request failures are logged by the error callback instead of reaching
                    // RxJava's global error handler.
                    if (basebean.succeed()) {
                        eyeSightModel.setIsUpload(1);
                        eyeSightModel.save();
                    }

                }, throwable -> LogUtils.e("saveVisionResult e : " + throwable)); // network error: stays pending

    }
}
