/*
 * Read-only holder of the looked-up student and eye-check state; without setters its fields are
 * filled only by reflection, so each may stay null or 0.
 */
package com.elsania.eyehealth.common.entity;

/**
 * data of the card-number lookup: the student and the eye-care check state.
 */
public class StudentAndDeviceEntity {

    private StudentEntity.ScreeningStudentLocalEntity screeningStudentLocal;
    /** 0 not checked, 1 abnormal, 2 OK */
    private int isCheckedEyeTest;

    public StudentEntity.ScreeningStudentLocalEntity getScreeningStudentLocal() {
        return screeningStudentLocal;
    }

    public int getIsCheckedEyeTest() {
        return isCheckedEyeTest;
    }
}
