/*
 * Eagerly created singleton that screens read and write directly. The plain fields are lost when
 * the process ends, while the SPUtils-backed getters read storage on every call and so always
 * return the last value put. setStudentInfoByCardNo turns a scanned StudentEntity into the current
 * StudentModel, which the idCard and spot-check getters then read. The connection checks ask
 * BleCenter and TCPCenter live instead of storing any state.
 */
package com.elsania.eyehealth.base;

import com.elsania.common.base.AppConstant;
import com.elsania.common.util.SPUtils;
import com.elsania.device.ble.BleCenter;
import com.elsania.device.db.models.StudentModel;
import com.elsania.device.tcp.TCPCenter;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.entity.StudentEntity;

/**
 * The app's state: the logged-in user, the student being screened, the chosen machine and the
 * vision settings. The machine and the settings are kept in SPUtils across restarts.
 */
public class DataCenter {

    private static final String KEY_MACHINE = "CURRENT_SCREEN_MACHINE";

    private static final DataCenter INSTANCE = new DataCenter();

    public String[] models = {AppConstant.TYPE_QUICKLY, AppConstant.TYPE_CLASSIC};

    private LoginResponse.DataBean userData;

    private StudentModel currentStudentModel;

    private String deviceType;

    /**
     * Stays -1 until setEyeType is called.
     */
    private int eyeType = -1;

    private String glassLeft;

    private String glassRight;

    private int isCheckedEyeTest;

    private String visionUnCheckReason;

    private String visionUrl;

    private boolean closedByDiopter;

    private DataCenter() {
    }

    public static DataCenter getInstance() {
        return INSTANCE;
    }

    public String getCurrentScreenMachine() {
        // Read from storage on each call; nothing is cached in this object.
        return SPUtils.getInstance().getString(KEY_MACHINE);
    }

    public void setCurrentScreenMachine(String machine) {
        SPUtils.getInstance().put(KEY_MACHINE, machine);
    }

    public LoginResponse.DataBean getUserData() {
        return userData;
    }

    public void setUserData(LoginResponse.DataBean userData) {
        this.userData = userData;
    }

    public StudentModel getCurrentStudentModel() {
        return currentStudentModel;
    }

    public String getCurrentStudentIdCard() {
        // null when no student is current.
        return currentStudentModel == null ? null : currentStudentModel.getIdCard();
    }

    /**
     * The scanned student becomes the current one.
     */
    public void setStudentInfoByCardNo(StudentEntity studentEntity) {
        StudentEntity.ScreeningStudentLocalEntity local = studentEntity.getScreeningStudentLocal();
        // A response without the local record clears the current student instead of keeping the
        // previous one.
        if (local == null) {
            currentStudentModel = null;
            return;
        }
        StudentModel studentModel = new StudentModel()
                .setIdCard(local.getCardNo())
                .setName(local.getName())
                .setAge(local.getAge())
                .setMale(local.getSex() == 1)
                .setStudyNumber(local.getStudyNumber())
                .setClazzName(local.getClazzName())
                .setSchool(local.getSchoolName());
        studentModel.setGradeName(local.getGradeName());
        studentModel.setPlanCode(local.getPlanCode());
        studentModel.setSpotCheckFlag(local.getSpotCheckFlag());
        currentStudentModel = studentModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getEyeType() {
        return eyeType;
    }

    public void setEyeType(int eyeType) {
        this.eyeType = eyeType;
    }

    public String getGlassLeft() {
        return glassLeft;
    }

    public void setGlassLeft(String glassLeft) {
        this.glassLeft = glassLeft;
    }

    public String getGlassRight() {
        return glassRight;
    }

    public void setGlassRight(String glassRight) {
        this.glassRight = glassRight;
    }

    public int getIsCheckedEyeTest() {
        return isCheckedEyeTest;
    }

    public void setCheckedEyeTest(int isCheckedEyeTest) {
        this.isCheckedEyeTest = isCheckedEyeTest;
    }

    /**
     * The current student's spot-check flag, sent as the exam type.
     */
    public int getIsSubmit() {
        // 0 when no student is current.
        return currentStudentModel == null ? 0 : currentStudentModel.getSpotCheckFlag();
    }

    public int getModelType() {
        // Falls back to 1 when nothing has been saved.
        return SPUtils.getInstance().getInt(AppConstant.TYPE_MODEL, 1);
    }

    public void setModelType(int modelType) {
        SPUtils.getInstance().put(AppConstant.TYPE_MODEL, modelType);
    }

    public int getVisionEnd() {
        // Falls back to VISION_END_5_0_VALUE when nothing has been saved; the distance below
        // likewise falls back to VISION_DISTANCE_5_VALUE.
        return SPUtils.getInstance().getInt(AppConstant.TYPE_END, AppConstant.VISION_END_5_0_VALUE);
    }

    public void setVisionEnd(int visionEnd) {
        SPUtils.getInstance().put(AppConstant.TYPE_END, visionEnd);
    }

    public int getVisionDistance() {
        return SPUtils.getInstance().getInt(AppConstant.TYPE_DISTANCE, AppConstant.VISION_DISTANCE_5_VALUE);
    }

    public void setVisionDistance(int visionDistance) {
        SPUtils.getInstance().put(AppConstant.TYPE_DISTANCE, visionDistance);
    }

    public boolean isVisionTypeDown4() {
        return SPUtils.getInstance().getBoolean(AppConstant.TYPE_DOWN_4_0);
    }

    public void setVisionTypeIsDown4(boolean down4) {
        SPUtils.getInstance().put(AppConstant.TYPE_DOWN_4_0, down4);
    }

    public String getVisionUnCheckReason() {
        return visionUnCheckReason;
    }

    public void setVisionUnCheckReason(String visionUnCheckReason) {
        this.visionUnCheckReason = visionUnCheckReason;
    }

    public String getVisionUrl() {
        return visionUrl;
    }

    public void setVisionUrl(String visionUrl) {
        this.visionUrl = visionUrl;
    }

    public boolean isConnectByBleSocket() {
        // Asks BleCenter each time, so the answer follows the socket's real state, and an LE-only
        // device reads false.
        return BleCenter.getInstance().isConnected();
    }

    public boolean isConnectByTcpSocket() {
        // True while at least one TCP client of either machine is connected.
        return TCPCenter.getInstance().isConnected();
    }

    /**
     * Whether results are confirmed in a dialog before they are uploaded.
     */
    public boolean isNeedCheckScreen() {
        // A constant false, so callers always skip the confirmation dialog.
        return false;
    }

    /**
     * Set when the refraction screen closed the Bluetooth socket itself.
     */
    public void setClosedByDiopter(boolean closedByDiopter) {
        this.closedByDiopter = closedByDiopter;
    }
}
