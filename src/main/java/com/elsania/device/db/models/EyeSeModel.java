/*
 * Plain LitePal model: each field maps to a column, and rows are stored through the save methods
 * inherited from LitePalSupport.
 */
package com.elsania.device.db.models;

import org.litepal.crud.LitePalSupport;

/**
 * Spherical equivalent of both eyes and the PD of one screening, stored as a LitePal row and
 * linked to the student by idCard and screenTime.
 */
public class EyeSeModel extends LitePalSupport {

    /**
     * screenTime and screenMachine have setters only, so nothing in this class reads them back.
     */
    private String idCard;        // 唯一标识
    private String screenTime;    // 检测时间
    private String screenMachine; // 检测机器

    /**
     * All measurements are kept as strings exactly as given; this class enforces no numeric
     * format.
     */
    private String l_se;          // 左眼等效球镜
    private String r_se;          // 右眼等效球镜
    private String pd;            // 瞳距

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setScreenTime(String screenTime) {
        this.screenTime = screenTime;
    }

    public void setScreenMachine(String screenMachine) {
        this.screenMachine = screenMachine;
    }

    public String getL_se() {
        return l_se;
    }

    public void setL_se(String l_se) {
        this.l_se = l_se;
    }

    public String getR_se() {
        return r_se;
    }

    public void setR_se(String r_se) {
        this.r_se = r_se;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }
}
