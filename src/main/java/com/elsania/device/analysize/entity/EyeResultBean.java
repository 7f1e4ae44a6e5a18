/*
 * Result holder for the TCP screeners parsed by ParseRefractorData, which fills the maps through
 * their getters and sets the formatted SE and PD strings.
 */
package com.elsania.device.analysize.entity;

import java.util.Map;
import java.util.TreeMap;

/**
 * One measurement of a screener that reads both eyes once (Welch Allyn VS100, Suowei): each eye's
 * reading under key 0, the spherical equivalents and the PD as the device reported them.
 */
public class EyeResultBean {

    /**
     * TreeMaps keyed by reading number; ParseRefractorData only uses key 0, so a second reading of
     * the same eye replaces the first.
     */
    private Map<Integer, OrEyes> orEyesMap = new TreeMap<>();
    private Map<Integer, OlEyes> olEyesMap = new TreeMap<>();
    private String orEar; // 右眼等效球镜
    private String olEal; // 左眼等效球镜
    private String pd;

    public Map<Integer, OrEyes> getOrEyesMap() {
        return orEyesMap;
    }

    public Map<Integer, OlEyes> getOlEyesMap() {
        return olEyesMap;
    }

    public String getOrEar() {
        return orEar;
    }

    public void setOrEar(String orEar) {
        this.orEar = orEar;
    }

    public String getOlEal() {
        return olEal;
    }

    public void setOlEal(String olEal) {
        this.olEal = olEal;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }
}
