/*
 * Right-eye reading filled by the parsers with text already normalised, such as "-1.25" and axis
 * "90"; a flagged reading keeps empty values.
 */
package com.elsania.device.analysize.entity;

/**
 * One right-eye reading: sphere, cylinder and axis as shown on screen. A reading the device flagged
 * has analysisSuccess false and the device's message in analysMessage.
 */
public class OrEyes {

    /**
     * The defaults describe an empty but successful reading; Readings.add and
     * ParseRefractorData.put always set every field, so the defaults show only on objects built
     * without them.
     */
    private String or_s = "";
    private String or_c = "";
    private String or_a = "";
    private boolean analysisSuccess = true;
    private String analysMessage = "";

    public String getOr_s() {
        return or_s;
    }

    public void setOr_s(String or_s) {
        this.or_s = or_s;
    }

    public String getOr_c() {
        return or_c;
    }

    public void setOr_c(String or_c) {
        this.or_c = or_c;
    }

    public String getOr_a() {
        return or_a;
    }

    public void setOr_a(String or_a) {
        this.or_a = or_a;
    }

    public boolean isAnalysisSuccess() {
        return analysisSuccess;
    }

    public void setAnalysisSuccess(boolean analysisSuccess) {
        this.analysisSuccess = analysisSuccess;
    }

    public String getAnalysMessage() {
        return analysMessage;
    }

    public void setAnalysMessage(String analysMessage) {
        this.analysMessage = analysMessage;
    }
}
