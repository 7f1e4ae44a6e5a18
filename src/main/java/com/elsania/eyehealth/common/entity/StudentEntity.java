/*
 * Wraps the nested ScreeningStudentLocalEntity, the student record also reused by
 * StudentAndDeviceEntity. The outer student can be set, but the nested fields have only getters,
 * so they are filled by reflection and read as plain values.
 */
package com.elsania.eyehealth.common.entity;

public class StudentEntity {

    private ScreeningStudentLocalEntity screeningStudentLocal;

    public ScreeningStudentLocalEntity getScreeningStudentLocal() {
        return screeningStudentLocal;
    }

    public void setScreeningStudentLocal(ScreeningStudentLocalEntity screeningStudentLocal) {
        this.screeningStudentLocal = screeningStudentLocal;
    }

    public static class ScreeningStudentLocalEntity {
        private String cardNo;
        private String name;
        /**
         * age is kept as a string, not a number, so callers must parse it before comparing.
         */
        private String age;
        /** 1 male, 2 female */
        private int sex;
        private String studyNumber;
        private String gradeName;
        private String clazzName;
        private String schoolName;
        private String planCode;
        /**
         * spotCheckFlag is a raw int; this class gives it no meaning, and it is 0 when unset.
         */
        private int spotCheckFlag;

        public String getCardNo() {
            return cardNo;
        }

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public String getStudyNumber() {
            return studyNumber;
        }

        public String getGradeName() {
            return gradeName;
        }

        public String getClazzName() {
            return clazzName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getPlanCode() {
            return planCode;
        }

        public int getSpotCheckFlag() {
            return spotCheckFlag;
        }
    }
}
