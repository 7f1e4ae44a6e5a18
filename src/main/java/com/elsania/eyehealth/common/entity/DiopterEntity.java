/*
 * Carries one refraction record as mutable fields: three readings per eye of axis, Dc and Ds,
 * their means, SE values, PD and the identifying strings. It has setters only, so a caller fills
 * it field by field, and with no getters its values can be read only reflectively, such as by a
 * JSON serializer. Nothing here derives or checks a value; means and SE are stored exactly as
 * passed.
 */
package com.elsania.eyehealth.common.entity;

/**
 * Refraction result sent as the JSON body of saveAnalogRefract: three readings and their mean per
 * eye (axis, cylinder Dc, sphere Ds), SE, PD and the student, device and check details.
 */
public class DiopterEntity {

    /**
     * First reading, right eye; the two and three groups below repeat this right-then-left,
     * axis/Dc/Ds layout.
     */
    private double oneRightAxis;
    private double oneRightDc;
    private double oneRightDs;
    private double oneLeftAxis;
    private double oneLeftDc;
    private double oneLeftDs;
    private double twoRightAxis;
    private double twoRightDc;
    private double twoRightDs;
    private double twoLeftAxis;
    private double twoLeftDc;
    private double twoLeftDs;
    private double threeRightAxis;
    private double threeRightDc;
    private double threeRightDs;
    private double threeLeftAxis;
    private double threeLeftDc;
    private double threeLeftDs;
    /**
     * Means of the three readings per eye; they are set separately, so a caller that changes a
     * reading must also reset the matching mean.
     */
    private double avgRightAxis;
    private double avgRightDc;
    private double avgRightDs;
    private double avgLeftAxis;
    private double avgLeftDc;
    private double avgLeftDs;
    /**
     * Spherical equivalent values, stored as given; nothing here computes them from Ds and Dc.
     */
    private double avgRightSe;
    private double rightSe;
    private double leftSe;
    /**
     * pd stays 0.0 if setPd is never called, and every double here defaults the same way, so an
     * unset value looks like a measured zero.
     */
    private double pd;
    /**
     * schoolId is an int and is 0 until set; the string fields below stay null unless their setter
     * runs.
     */
    private int schoolId;
    private String planCode;
    private String studentCard;
    private String deviceName;
    private String deviceNo;
    private String examDate;
    private String refractReason;
    private String refractStatus;
    private String reserve1;
    /**
     * proofreadResult is false until setProofreadResult is called.
     */
    private boolean proofreadResult;

    /**
     * Each setter assigns its argument as is, with no rounding, range check or recomputation of
     * dependent fields such as the means.
     */
    public void setOneRightAxis(double oneRightAxis) {
        this.oneRightAxis = oneRightAxis;
    }

    public void setOneRightDc(double oneRightDc) {
        this.oneRightDc = oneRightDc;
    }

    public void setOneRightDs(double oneRightDs) {
        this.oneRightDs = oneRightDs;
    }

    public void setOneLeftAxis(double oneLeftAxis) {
        this.oneLeftAxis = oneLeftAxis;
    }

    public void setOneLeftDc(double oneLeftDc) {
        this.oneLeftDc = oneLeftDc;
    }

    public void setOneLeftDs(double oneLeftDs) {
        this.oneLeftDs = oneLeftDs;
    }

    public void setTwoRightAxis(double twoRightAxis) {
        this.twoRightAxis = twoRightAxis;
    }

    public void setTwoRightDc(double twoRightDc) {
        this.twoRightDc = twoRightDc;
    }

    public void setTwoRightDs(double twoRightDs) {
        this.twoRightDs = twoRightDs;
    }

    public void setTwoLeftAxis(double twoLeftAxis) {
        this.twoLeftAxis = twoLeftAxis;
    }

    public void setTwoLeftDc(double twoLeftDc) {
        this.twoLeftDc = twoLeftDc;
    }

    public void setTwoLeftDs(double twoLeftDs) {
        this.twoLeftDs = twoLeftDs;
    }

    public void setThreeRightAxis(double threeRightAxis) {
        this.threeRightAxis = threeRightAxis;
    }

    public void setThreeRightDc(double threeRightDc) {
        this.threeRightDc = threeRightDc;
    }

    public void setThreeRightDs(double threeRightDs) {
        this.threeRightDs = threeRightDs;
    }

    public void setThreeLeftAxis(double threeLeftAxis) {
        this.threeLeftAxis = threeLeftAxis;
    }

    public void setThreeLeftDc(double threeLeftDc) {
        this.threeLeftDc = threeLeftDc;
    }

    public void setThreeLeftDs(double threeLeftDs) {
        this.threeLeftDs = threeLeftDs;
    }

    /**
     * Setting a mean does not touch the three readings it summarises.
     */
    public void setAvgRightAxis(double avgRightAxis) {
        this.avgRightAxis = avgRightAxis;
    }

    public void setAvgRightDc(double avgRightDc) {
        this.avgRightDc = avgRightDc;
    }

    public void setAvgRightDs(double avgRightDs) {
        this.avgRightDs = avgRightDs;
    }

    public void setAvgLeftAxis(double avgLeftAxis) {
        this.avgLeftAxis = avgLeftAxis;
    }

    public void setAvgLeftDc(double avgLeftDc) {
        this.avgLeftDc = avgLeftDc;
    }

    public void setAvgLeftDs(double avgLeftDs) {
        this.avgLeftDs = avgLeftDs;
    }

    public void setAvgRightSe(double avgRightSe) {
        this.avgRightSe = avgRightSe;
    }

    public void setRightSe(double rightSe) {
        this.rightSe = rightSe;
    }

    public void setLeftSe(double leftSe) {
        this.leftSe = leftSe;
    }

    /**
     * PD is stored unchecked; 0 and negative values pass through.
     */
    public void setPd(double pd) {
        this.pd = pd;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public void setStudentCard(String studentCard) {
        this.studentCard = studentCard;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    /**
     * examDate is kept as a plain string, in whatever format the caller supplies.
     */
    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public void setRefractReason(String refractReason) {
        this.refractReason = refractReason;
    }

    public void setRefractStatus(String refractStatus) {
        this.refractStatus = refractStatus;
    }

    /**
     * reserve1 is stored like the other strings, and nothing here gives it a meaning.
     */
    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public void setProofreadResult(boolean proofreadResult) {
        this.proofreadResult = proofreadResult;
    }
}
