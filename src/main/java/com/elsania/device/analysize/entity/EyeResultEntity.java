/*
 * Holds one eye-test result: a dataType from the RESULT_TYPE codes, an error message, per-eye maps
 * of OrEyes and OlEyes readings keyed by string, plus pd and ear strings. The list getters return
 * map values other than the summary entry keyed OAR or OAL. getOarEyes and getOalEyes pick that
 * summary entry, falling back to the last listed reading. Setters only store the maps, and the
 * getters read them afresh on each call.
 */
package com.elsania.device.analysize.entity;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.elsania.common.util.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EyeResultEntity {

    /**
     * Meant to hold SUCCESS, ERROR or FAIL per RESULT_TYPE, but the setter's parameter is not
     * annotated, so any int is accepted.
     */
    private int dataType;
    /**
     * 错误信息
     */
    private String message;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private  Map<String,OrEyes> orEyesMap;

    private OlEyes oalEyes;
    private   OrEyes oarEyes;

    public List<OrEyes> getOrEyesList(){
        List<OrEyes> list = new ArrayList<>();
        if (orEyesMap != null) {
            for (Map.Entry<String, OrEyes> orEyesEntry : orEyesMap.entrySet()) {
                // Uses contains, so any key holding OAR anywhere, such as "OAR" or "OAR2", is
                // dropped; getOrEyesList2 drops only the exact key.
                if (! orEyesEntry.getKey().contains("OAR")) {
                    list.add(orEyesEntry.getValue());
                }
            }
        }
        return list;
    }

    public List<OlEyes> getOlEyesList() {
        List<OlEyes> list = new ArrayList<>();
        if (olEyesMap != null) {
            for (Map.Entry<String, OlEyes> olEyesEntry : olEyesMap.entrySet()) {
                if (!olEyesEntry.getKey().contains("OAL")) {
                    list.add(olEyesEntry.getValue());
                }
            }
        }
        return list;
    }

    public OrEyes getOarEyes() {
        LogUtils.d("orEyesMap : " + orEyesMap);
        if (orEyesMap != null) {
            // The fallback takes the last element in the map's iteration order, which depends on
            // the Map implementation passed to setOrEyesMap.
            oarEyes = orEyesMap.get("OAR");
            if (oarEyes == null) {
                List<OrEyes> orEyesList = getOrEyesList();
                if (orEyesList.size() > 0) {
                    oarEyes = orEyesList.get(orEyesList.size() - 1);
                }
            }
        } else {
            // With no map set, a fresh empty OrEyes is returned; but when a map exists with no OAR
            // key and no other entries, the result is null.
            oarEyes = new OrEyes();
        }
        return oarEyes;
    }

    /**
     * Mirrors getOarEyes for the left eye: the OAL entry, else the last non-OAL reading, else
     * null; a new OlEyes only when no map is set.
     */
    public OlEyes getOalEyes() {
        LogUtils.d("olEyesMap : " + olEyesMap);
        if (olEyesMap != null) {
            oalEyes = olEyesMap.get("OAL");
            if (oalEyes == null) {
                List<OlEyes> olEyesList = getOlEyesList();
                if (olEyesList.size() > 0) {
                    oalEyes = olEyesList.get(olEyesList.size() - 1);
                }
            }
        } else {
            oalEyes = new OlEyes();
        }
        return oalEyes;
    }

    public void setOalEyes(OlEyes oalEyes) {
        this.oalEyes = oalEyes;
    }

    public void setOrEyesMap(Map<String, OrEyes> orEyesMap) {
        this.orEyesMap = orEyesMap;
    }

    public void setOlEyesMap(Map<String, OlEyes> olEyesMap) {
        this.olEyesMap = olEyesMap;
    }

    private Map<String, OlEyes> olEyesMap;


    /*
    * Binocular   双目测量 ,单目测量没有会为0
    *
    * */
    private  String pd;

    /*右耳*/
    private String orEar;

    /*左耳*/
    private String olEar;

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public String getOrEar() {
        return orEar;
    }

    public void setOrEar(String orEar) {
        this.orEar = orEar;
    }

    public String getOlEar() {
        return olEar;
    }

    public void setOlEar(String olEar) {
        this.olEar = olEar;
    }

     /**
      * Exact-key variant of getOlEyesList: only a key equal to OAL is skipped, so keys such as
      * "OAL1" are kept, and TextUtils.equals also accepts a null key.
      */
     public List<OlEyes> getOlEyesList2() {
        List<OlEyes> mOlEyesList = new ArrayList<>();
        if (olEyesMap != null) {
            for (Map.Entry<String, OlEyes> mOlEyesEntry : olEyesMap.entrySet()) {
                if (!TextUtils.equals(mOlEyesEntry.getKey(), "OAL")) {
                    mOlEyesList.add(mOlEyesEntry.getValue());
                }
            }
        }

        return mOlEyesList;
    }

    public List<OrEyes> getOrEyesList2() {
        List<OrEyes> mOrEyesList = new ArrayList<>();
        if (orEyesMap != null) {
            for (Map.Entry<String, OrEyes> mOrEyesEntry : orEyesMap.entrySet()) {
                if (!TextUtils.equals(mOrEyesEntry.getKey(), "OAR")) {
                    mOrEyesList.add(mOrEyesEntry.getValue());
                }
            }
        }

        return mOrEyesList;
    }

    /**
     * dataType and message are left out of this text.
     */
    @Override
    public String toString() {
        return "EyeResultEntity{" +
                "orEyesMap=" + orEyesMap +
                ", olEyesMap=" + olEyesMap +
                ", pd='" + pd + '\'' +
                ", orEar='" + orEar + '\'' +
                ", olEar='" + olEar + '\'' +
                '}';
    }


    /**
     * 返回结果的dataType
     */
    @IntDef({SUCCESS,ERROR,FAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RESULT_TYPE{}
    /**
     *   验光成功
     */
    public static final int SUCCESS = 0;
    /**
     *   验光失败
     */
    public static final int ERROR = 1;
    /**
     *   验光回退
      */
    public static final int FAIL = 2;
}
