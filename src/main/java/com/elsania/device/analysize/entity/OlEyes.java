/*
 * Left-eye reading filled by the parsers with text already normalised, such as "-1.25" and axis
 * "90"; a flagged reading keeps empty values.
 */
package com.elsania.device.analysize.entity;

/**
 * One left-eye reading: sphere, cylinder and axis as shown on screen. A reading the device flagged
 * has analysisSuccess false and the device's message in analysMessage.
 */
public class OlEyes {

    /**
     * The defaults describe an empty but successful reading; Readings.add and
     * ParseRefractorData.put always set every field, so the defaults show only on objects built
     * without them.
     */
    private String ol_s = "";
    private String ol_c = "";
    private String ol_a = "";
    private boolean analysisSuccess = true;
    private String analysMessage = "";

    public String getOl_s() {
        return ol_s;
    }

    public void setOl_s(String ol_s) {
        this.ol_s = ol_s;
    }

    public String getOl_c() {
        return ol_c;
    }

    public void setOl_c(String ol_c) {
        this.ol_c = ol_c;
    }

    public String getOl_a() {
        return ol_a;
    }

    public void setOl_a(String ol_a) {
        this.ol_a = ol_a;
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
