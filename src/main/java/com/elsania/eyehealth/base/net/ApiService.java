/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each method maps to one request
 * whose form fields, JSON body, header or URL come from its parameters, and returns an RxJava
 * Observable that performs the call when subscribed. Paths starting with a slash resolve against
 * the host root of the Retrofit base URL, while paths without one are appended to the base URL's
 * path. Api.initService creates the implementation and Api.getApiService hands it out.
 */
package com.elsania.eyehealth.base.net;

import com.elsania.common.http.BaseResponse;
import com.elsania.eyehealth.common.entity.AddressBook;
import com.elsania.eyehealth.common.entity.DiopterEntity;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.entity.StudentAndDeviceEntity;
import com.elsania.eyehealth.common.entity.Wanandroid;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The two saveVisionResult overloads post to the same path and differ only in their field set: the
 * longer one also sends per-eye explain texts, platform and unitOfAttribution, so callers pick the
 * payload by the argument list they use.
 */
public interface ApiService {

    /**
     * As an interface field it is implicitly public, static and final, so it is reachable as
     * ApiService.PLATFORM_DEFAULT.
     */
    String PLATFORM_DEFAULT = "APPBULU";


    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/user/newLogin")
    Observable<LoginResponse> login(@Field("username") String username, @Field("password") String password,
                                    @Header("ts") String ts);

    /**
     * Sends the user name with the old and new password as URL-encoded form fields to a
     * root-relative path, and the result carries no typed payload, only the BaseResponse wrapper.
     */
    @FormUrlEncoded
    @POST("/user/editPassword")
    Observable<BaseResponse> editPassword(@Field("username") String username, @Field("oldPassword") String oldPassword,
                                    @Field("newPassword") String newPassword);

    /**
     * 登出
     */
    @FormUrlEncoded
    @POST("/user/logout")
    Observable<BaseResponse> logout(@Field("id") String id);

    /**
     * 根据卡号查询学生信息
     */
    @FormUrlEncoded
    @POST("v0/admin/screeningStudentLocal/getScreeningStudentLocalInfoByCardNo")
    Observable<BaseResponse<StudentAndDeviceEntity>> getScreeningStudentLocalInfoByCardNo(@Field("cardNo") String cardNo, @Field("checkType") int checkType, @Field("deviceNo") String deviceNo);

    /**
     * 传递屈光模拟数据
     */
    @POST("/admin/screening/saveAnalogRefract")
    Observable<BaseResponse> saveAnalogRefract(@Body DiopterEntity diopterEntity);
    /**
     * 保存视力学数据
     */
    @FormUrlEncoded
    @POST("/v0/admin/screening/saveVisualResult")
    Observable<BaseResponse> saveVisualResult(
            @Field("pupillaryDistance") double pupillaryDistance,
            @Field("cardNo") String cardNo,
            @Field("spotCheckFlag") int spotCheckFlag,
            @Field("oneLeftAxis") double oneLeftAxis,
            @Field("oneLeftDc") double oneLeftDc,
            @Field("oneLeftDs") double oneLeftDs,
            @Field("oneLeftSe") double oneLeftSe,
            @Field("oneRightAxis") double oneRightAxis,
            @Field("oneRightDc") double oneRightDc,
            @Field("oneRightDs") double oneRightDs,
            @Field("oneRightSe") double oneRightSe,
            @Field("oneDevicename") String oneDevicename,
            @Field("refractReason") String refractReason,
            @Field("oneDevicenameNo") String oneDevicenameNo,
            @Field("platform") String platform,
            @Field("unitOfAttribution") String unitOfAttribution

    );
    /**
     * 保存视力数据
     */
    @FormUrlEncoded
    @POST("/v0/admin/screening/saveVisionResult")
    Observable<BaseResponse> saveVisionResult(
            @Field("glasses") int glasses,
            @Field("cardNo") String cardNo,
            @Field("oneDevicename") String oneDevicename,
            @Field("nakedVisionLeft") String nakedVisionLeft,
            @Field("nakedVisionRight") String nakedVisionRight,
            @Field("cvaLeft") String cvaLeft,
            @Field("cvaRight") String cvaRight,
            @Field("visionReason") String visionReason,
            @Field("versionDeviceNo") String versionDeviceNo,
            @Field("oklNakedVisionLeft") String oklNakedVisionLeft,
            @Field("oklNakedVisionRight") String oklNakedVisionRight
    );

    /**
     * Records, per card number, the reason a refraction result is absent, as two form fields.
     */
    @FormUrlEncoded
    @POST("/admin/screening/noCheckRefractReason")
    Observable<BaseResponse> noCheckRefractReason(
            @Field("cardNo") String cardNo,
            @Field("refractReason") String refractReason
    );


    /**
     * 保存视力数据(含左右眼说明、平台和归属单位)
     */
    @FormUrlEncoded
    @POST("/v0/admin/screening/saveVisionResult")
    Observable<BaseResponse> saveVisionResult(
            @Field("glasses") int glasses,
            @Field("cardNo") String cardNo,
            @Field("oneDevicename") String oneDevicename,
            @Field("nakedVisionLeft") String nakedVisionLeft,
            @Field("nakedVisionRight") String nakedVisionRight,
            @Field("cvaLeft") String cvaLeft,
            @Field("cvaRight") String cvaRight,
            @Field("visionReason") String visionReason,
            @Field("versionDeviceNo") String versionDeviceNo,
            @Field("leftCavExplain") String leftCavExplain,
            @Field("leftVnExplain") String leftVnExplain,
            @Field("rightCavExplain") String rightCavExplain,
            @Field("rightVnExplain") String rightVnExplain,
            @Field("platform") String platform,
            @Field("unitOfAttribution") String unitOfAttribution,
            @Field("oklNakedVisionLeft") String oklNakedVisionLeft,
            @Field("oklNakedVisionRight") String oklNakedVisionRight
    );


    /**
     * 刷新用户信息
     */
    @POST("/UnicomAppManageApi/v1/app/refreshUser")
    Observable<BaseResponse<Object>> updateUser();


    @HEAD
    Observable<Response<Void>> textHead(@Url String url);

    /**
     * Without a leading slash this path is appended to the base URL's path, and the reply is
     * parsed straight into Wanandroid rather than a BaseResponse wrapper.
     */
    @GET("wxarticle/chapters/json")
    Observable<Wanandroid> testApi();

    /**
     * Also relative to the base URL's path, and parsed directly into AddressBook.
     */
    @GET("text")
    Observable<AddressBook> getAddressBook();


    /**
     * Posts the same DiopterEntity JSON body as saveAnalogRefract, to a different root-relative
     * path.
     */
    @POST("/admin/screening/v1/dioptricData")
    Observable<BaseResponse> dioptricData(@Body DiopterEntity diopterEntity);

}
