/*
 * LitePal entity (it extends LitePalSupport, whose save DBCenter calls) holding one refraction
 * record for both eyes, with every measurement kept as a String. A record is tied to its student
 * by idCard and to one save by the screenTime string DBCenter stamps on it. Most setters return
 * this so calls can be chained. equals and hashCode compare idCard alone, which DBCenter's
 * de-duplicating queries rely on to keep one record per student.
 */
package com.elsania.device.db.models;

import java.util.Objects;

import org.litepal.crud.LitePalSupport;

public class EyeModel extends LitePalSupport {

    private int screenCount;     // 检测次数
    private String screenMachine;// 检测机器
    private String screenTime;   // 检测时间
    private String idCard;       // 唯一标识

    private String r_s;          // r_sph    // 右眼球镜
    private String r_c;          // r_cyl    // 右眼柱镜
    private String r_a;          // r_axi    // 右眼轴位

    private String l_s;          // l_sph    // 左眼球镜
    private String l_c;          // l_cyl    // 左眼柱镜
    private String l_a;          // l_axi    // 左眼轴位

    private String r_se;         // r_se     // 右眼等效球镜
    private String l_se;         // l_se     // 左眼等效球镜

    private String pd;           // pd       // 瞳距

    private boolean isAverageValue; // 是否平均值


    /**
     * Stored as an int so DBCenter can filter with "isUpload = 0"; the default 0 means a new
     * record counts as not uploaded until set otherwise.
     */
    private int isUpload = 0;  // 是否已上传

    /**
     * These two start as empty strings rather than null, so toString prints '' for them when never
     * set.
     */
    private String deviceNo = "";       // 设备编号
    private String unCheckReason = ""; // 补测原因


    public String getR_se() {
        return r_se;
    }

    /**
     * This setter and those for l_se, pd, isUpload, deviceNo and unCheckReason return void, so
     * they cannot be chained like the others.
     */
    public void setR_se(String r_se) {
        this.r_se = r_se;
    }

    public String getL_se() {
        return l_se;
    }

    public void setL_se(String l_se) {
        this.l_se = l_se;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public boolean isAverageValue() {
        return isAverageValue;
    }

    public EyeModel setAverageValue(boolean averageValue) {
        isAverageValue = averageValue;
        return this;
    }

    public int getScreenCount() {
        return screenCount;
    }

    public EyeModel setScreenCount(int screenCount) {
        this.screenCount = screenCount;
        return this;
    }

    public String getScreenMachine() {
        return screenMachine;
    }

    public EyeModel setScreenMachine(String screenMachine) {
        this.screenMachine = screenMachine;
        return this;
    }

    public String getScreenTime() {
        return screenTime;
    }

    public EyeModel setScreenTime(String screenTime) {
        this.screenTime = screenTime;
        return this;
    }

    public String getIdCard() {
        return idCard;
    }

    public EyeModel setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public String getR_s() {
        return r_s;
    }

    public EyeModel setR_s(String r_s) {
        this.r_s = r_s;
        return this;
    }

    public String getR_c() {
        return r_c;
    }

    public EyeModel setR_c(String r_c) {
        this.r_c = r_c;
        return this;
    }

    public String getR_a() {
        return r_a;
    }

    public EyeModel setR_a(String r_a) {
        this.r_a = r_a;
        return this;
    }

    public String getL_s() {
        return l_s;
    }

    public EyeModel setL_s(String l_s) {
        this.l_s = l_s;
        return this;
    }

    public String getL_c() {
        return l_c;
    }

    public EyeModel setL_c(String l_c) {
        this.l_c = l_c;
        return this;
    }

    public String getL_a() {
        return l_a;
    }

    public EyeModel setL_a(String l_a) {
        this.l_a = l_a;
        return this;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getUnCheckReason() {
        return unCheckReason;
    }

    public void setUnCheckReason(String unCheckReason) {
        this.unCheckReason = unCheckReason;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals an EyeModel, unlike
        // EyeSightModel, which uses instanceof.
        if (o == null || getClass() != o.getClass()) return false;
        EyeModel eyeModel = (EyeModel) o;
        // Only idCard counts: two records of the same student from different screenings are equal,
        // and two records with null idCard are equal too.
        return Objects.equals(idCard, eyeModel.idCard);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, keeping the two consistent for hash-based
        // collections.
        return Objects.hash(idCard);
    }


    @Override
    public String toString() {
        // Lists every field, including isUpload and the device fields.
        return "EyeModel{" +
                "screenCount=" + screenCount +
                ", screenMachine='" + screenMachine + '\'' +
                ", screenTime='" + screenTime + '\'' +
                ", idCard='" + idCard + '\'' +
                ", r_s='" + r_s + '\'' +
                ", r_c='" + r_c + '\'' +
                ", r_a='" + r_a + '\'' +
                ", l_s='" + l_s + '\'' +
                ", l_c='" + l_c + '\'' +
                ", l_a='" + l_a + '\'' +
                ", r_se='" + r_se + '\'' +
                ", l_se='" + l_se + '\'' +
                ", pd='" + pd + '\'' +
                ", isAverageValue=" + isAverageValue +
                ", isUpload=" + isUpload +
                ", deviceNo='" + deviceNo + '\'' +
                ", unCheckReason='" + unCheckReason + '\'' +
                '}';
    }
}
