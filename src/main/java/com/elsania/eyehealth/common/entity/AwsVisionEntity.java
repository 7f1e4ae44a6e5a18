/*
 * Wraps one data object with the right and left vision logarithm strings; with no setters, fields
 * are filled only by reflection, and getData returns null when none was set.
 */
package com.elsania.eyehealth.common.entity;

/**
 * 爱维视检测结果页的一条记录（第一条裸眼，第二条矫正）
 */
public class AwsVisionEntity {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String rightVisionLogarithm;
        private String leftVisionLogarithm;

        public String getRightVisionLogarithm() {
            return rightVisionLogarithm;
        }

        public String getLeftVisionLogarithm() {
            return leftVisionLogarithm;
        }
    }
}
