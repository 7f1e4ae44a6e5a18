/*
 * LitePal entity for a vision record of both eyes, tied to a student by idCard and to a save by
 * screenTime, with every reading stored as a String. Its only constructor takes the four per-eye
 * readings, both okl values, idCard and screenTime. DBCenter.saveStudentEyeSightInfo later
 * overwrites screenTime with its own stamp before saving. As with EyeModel, equals and hashCode
 * use idCard alone, so DBCenter's de-duplication keeps one record per student.
 */
package com.elsania.device.db.models;

import java.util.Objects;

import org.litepal.crud.LitePalSupport;

public class EyeSightModel extends LitePalSupport {

    /**
     * These four fields and the two okl fields have no access modifier, so other classes in this
     * package can read and write them directly without the setters.
     */
    String right_luoyan;
    String left_luoyan;

    String right_jiaozheng;
    String left_jiaozheng;

    private String idCard;       // 唯一标识
    private String screenTime;   // 检测时间

    /**
     * Defaults to 0, so new records match DBCenter's "isUpload = 0" queries until set otherwise;
     * the three fields below start as null, unlike EyeModel's empty-string deviceNo and
     * unCheckReason.
     */
    private int isUpload = 0;  // 是否已上传
    private String deviceName;  // 设备名字
    private String deviceNo;    // 设备编号
    private String unCheckReason; // 补测原因


    String oklNakedVisionLeft;
    String oklNakedVisionRight;


    /**
     * Sets eight of the fields; isUpload stays 0, and deviceName, deviceNo and unCheckReason stay
     * null.
     */
    public EyeSightModel(String right_luoyan, String left_luoyan,
                         String right_jiaozheng, String left_jiaozheng,
                         String idCard, String screenTime,
                         String oklNakedVisionLeft, String oklNakedVisionRight) {
        this.right_luoyan = right_luoyan;
        this.left_luoyan = left_luoyan;
        this.right_jiaozheng = right_jiaozheng;
        this.left_jiaozheng = left_jiaozheng;
        this.idCard = idCard;
        this.screenTime = screenTime;
        this.oklNakedVisionLeft = oklNakedVisionLeft;
        this.oklNakedVisionRight = oklNakedVisionRight;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public String getUnCheckReason() {
        return unCheckReason;
    }

    public void setUnCheckReason(String unCheckReason) {
        this.unCheckReason = unCheckReason;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getRight_luoyan() {
        return right_luoyan;
    }

    public String getLeft_luoyan() {
        return left_luoyan;
    }

    public String getRight_jiaozheng() {
        return right_jiaozheng;
    }

    public String getLeft_jiaozheng() {
        return left_jiaozheng;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getScreenTime() {
        return screenTime;
    }

    public String getOklNakedVisionLeft() {
        return oklNakedVisionLeft;
    }

    public void setOklNakedVisionLeft(String oklNakedVisionLeft) {
        this.oklNakedVisionLeft = oklNakedVisionLeft;
    }

    public String getOklNakedVisionRight() {
        return oklNakedVisionRight;
    }

    public void setOklNakedVisionRight(String oklNakedVisionRight) {
        this.oklNakedVisionRight = oklNakedVisionRight;
    }

    /**
     * Setters for the per-eye readings, idCard and screenTime return this for chaining; the
     * remaining setters return void.
     */
    public EyeSightModel setRight_luoyan(String right_luoyan) {
        this.right_luoyan = right_luoyan;
        return this;
    }

    public EyeSightModel setLeft_luoyan(String left_luoyan) {
        this.left_luoyan = left_luoyan;
        return this;
    }

    public EyeSightModel setRight_jiaozheng(String right_jiaozheng) {
        this.right_jiaozheng = right_jiaozheng;
        return this;
    }

    public EyeSightModel setLeft_jiaozheng(String left_jiaozheng) {
        this.left_jiaozheng = left_jiaozheng;
        return this;
    }

    public EyeSightModel setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public EyeSightModel setScreenTime(String screenTime) {
        this.screenTime = screenTime;
        return this;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike EyeModel's getClass check, lets a subclass instance equal an
        // EyeSightModel with the same idCard.
        if (!(o instanceof EyeSightModel)) return false;
        EyeSightModel that = (EyeSightModel) o;
        // Only idCard counts, so two screenings of one student compare equal.
        return Objects.equals(getIdCard(), that.getIdCard());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getIdCard());
    }

    @Override
    public String toString() {
        // Omits the two okl fields, so they never appear in this text.
        return "EyeSightModel{" +
                "right_luoyan='" + right_luoyan + '\'' +
                ", left_luoyan='" + left_luoyan + '\'' +
                ", right_jiaozheng='" + right_jiaozheng + '\'' +
                ", left_jiaozheng='" + left_jiaozheng + '\'' +
                ", idCard='" + idCard + '\'' +
                ", screenTime='" + screenTime + '\'' +
                ", isUpload=" + isUpload +
                ", deviceName='" + deviceName + '\'' +
                ", deviceNo='" + deviceNo + '\'' +
                ", unCheckReason='" + unCheckReason + '\'' +
                '}';
    }
}
