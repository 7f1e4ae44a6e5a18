/*
 * Persists and queries student screening records through LitePal: StudentModel rows plus three
 * kinds of measurement rows (EyeModel, EyeSeModel, EyeSightModel), linked back to a student by
 * idCard and to one save call by a shared screenTime string. The save methods stamp a student and
 * its attached measurements with one timestamp and write them. The lookup methods reload a student
 * and attach its measurements, found by idCard or by screenTime. The upload helpers select rows
 * whose isUpload or uploadFlag column is 0. De-duplication in several queries relies on the
 * models' equals, which for EyeModel and EyeSightModel compares idCard alone.
 */
package com.elsania.device.db;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.elsania.common.util.LogUtils;
import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.EyeSeModel;
import com.elsania.device.db.models.EyeSightModel;
import com.elsania.device.db.models.StudentModel;
import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Single shared instance obtained with getInstance; the private constructor keeps other code from
 * creating more.
 */
public class DBCenter {

    private Gson gson = new Gson();

    private DBCenter() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization runs once, so concurrent first calls receive the same object.
     */
    private static class DBCenterHolder {
        private static DBCenter INSTANCE = new DBCenter();
    }

    public static DBCenter getInstance() {
        return DBCenterHolder.INSTANCE;
    }

    public List<StudentModel> getStudentModels() {
        // Loads every student row with no measurement lists attached, unlike getStudentByIdCard,
        // which fills them in.
        List<StudentModel> modelList = LitePal.findAll(StudentModel.class);
        LogUtils.d("getStudentModels : " + modelList);
        return modelList;
    }


    /**
     * Stamps and writes a student together with its current EyeSe record and EyeModel list; null
     * input returns false without touching the database.
     */
    public boolean saveStudentScreenInfo(StudentModel screenInfo) {
        if (screenInfo != null) {
            // Decimal string of the current time in milliseconds; the student and every
            // measurement saved in this call get the identical string, which the ByScreenTime
            // queries later match by equality.
            String screenTime = "" + TimeUtils.getNowMills();
            screenInfo.setScreenTime(screenTime);
            screenInfo.convertScreenTimeToJson();
            EyeSeModel currentEyeSeModel = screenInfo.getCurrentEyeSeModel();
            currentEyeSeModel.setScreenTime(screenTime);
            // Measurements are saved before the student, and only the student's save result is
            // returned; the results of the child saves are not checked.
            currentEyeSeModel.save();
            for (EyeModel model : screenInfo.getCurrentEyeModels()) {
                model.setScreenTime(screenTime);
                model.save();
            }
            return screenInfo.save();
        }
        return false;
    }

    /**
     * Same flow as saveStudentScreenInfo, but it writes the EyeSight list instead of the EyeModel
     * list and skips the EyeSe record when it is null.
     */
    public boolean saveStudentEyeSightInfo(StudentModel screenInfo) {
        if (screenInfo != null) {
            String screenTime = "" + TimeUtils.getNowMills();
            screenInfo.setScreenTime(screenTime);
            screenInfo.convertScreenTimeToJson();
            EyeSeModel currentEyeSeModel = screenInfo.getCurrentEyeSeModel();
            if (currentEyeSeModel != null) {
                currentEyeSeModel.setScreenTime(screenTime);
                currentEyeSeModel.save();
            }
            for (EyeSightModel eSightModel : screenInfo.getCurrentEyeSightModel()) {
                eSightModel.setScreenTime(screenTime);
                eSightModel.save();
            }
            return screenInfo.save();
        }
        return false;
    }

    public StudentModel getStudentByIdCard(String idCard) {
        // String.valueOf turns a null idCard into the text "null", so the query then matches rows
        // whose idCard is that literal text rather than rows with no idCard.
        List<StudentModel> students = LitePal.select("*").where("idCard = ?", String.valueOf(idCard)).find(StudentModel.class);
        // Every match gets its EyeModel and EyeSe lists (looked up by idCard) and its screen-time
        // list decoded, though only the first match is returned.
        for (StudentModel studentModel : students) {
            LogUtils.d("studentModel : " + studentModel);
            studentModel.addEyeModels(getEyeModelByIdCard(studentModel.getIdCard()));
            studentModel.setEyeSeModels(getEyeSeModelByIdCard(studentModel.getIdCard()));
            studentModel.convertScreenTimeFromJson();
        }
        // No match yields a fresh StudentModel rather than null; addScreenEyeData rejects it
        // through its empty idCard.
        if (students.size() > 0) {
            return students.get(0);
        } else {
            return new StudentModel();
        }
    }

    /**
     * Plain row lookup: unlike getStudentByIdCard, it returns all matches and attaches no
     * measurements.
     */
    public List<StudentModel> getStudentById(String idCard) {
        return LitePal.select("*").where("idCard = ?", String.valueOf(idCard)).find(StudentModel.class);
    }

    /**
     * Attaches only the measurements from one screening, those whose screenTime equals the last
     * entry of the student's decoded time list; a student with an empty list comes back with
     * nothing attached.
     */
    public StudentModel getStudentByIdCardAsNearlyTime(String idCard) {
        List<StudentModel> students = LitePal.select("*").where("idCard = ?", String.valueOf(idCard)).find(StudentModel.class);
        for (StudentModel model : students) {
            model.convertScreenTimeFromJson();
            LogUtils.d("studentModel : " + model);
            List<String> timeList = model.getScreenTimeList();
            LogUtils.d("studentModel timelist : " + timeList);
            if (!timeList.isEmpty()) {
                // Example: the list ["100", "250"] selects "250", so EyeModel and EyeSe rows
                // stamped "250" are attached and rows stamped "100" are not.
                String recentTime = timeList.get(timeList.size() - 1);
                model.addEyeModels(getEyeModelByScreenTime(recentTime));
                model.setEyeSeModels(getEyeSeModelByScreenTime(recentTime));
            }
        }
        if (students.size() > 0) {
            return students.get(0);
        } else {
            return new StudentModel();
        }
    }

    public List<EyeModel> getEyeModelByIdCard(String idCard) {
        return LitePal.select("*")
                .where("idCard = ?", String.valueOf(idCard))
                .find(EyeModel.class);
    }

    public List<EyeSightModel> getEyeSightModelByIdCard(String idCard) {
        return LitePal.select("*")
                .where("idCard = ?", String.valueOf(idCard))
                .find(EyeSightModel.class);
    }


    public List<EyeSeModel> getEyeSeModelByIdCard(String idCard) {
        return LitePal.select("*")
                .where("idCard = ?", String.valueOf(idCard))
                .find(EyeSeModel.class);
    }

    /**
     * These three match screenTime exactly as stored, so the argument must be the same string a
     * save method wrote.
     */
    public List<EyeModel> getEyeModelByScreenTime(String screenTime) {
        return LitePal.select("*").where("screenTime = ?", String.valueOf(screenTime)).find(EyeModel.class);
    }

    public List<EyeSightModel> getEyeSightModelByScreenTime(String screenTime) {
        return LitePal.select("*").where("screenTime = ?", String.valueOf(screenTime)).find(EyeSightModel.class);
    }

    public List<EyeSeModel> getEyeSeModelByScreenTime(String screenTime) {
        return LitePal.select("*").where("screenTime = ?", String.valueOf(screenTime)).find(EyeSeModel.class);
    }


    /**
     * Adds one EyeModel to the stored student with the same idCard; returns false when the model
     * is null, either idCard is empty, or otherwise the result of addEyeModel.
     */
    public boolean addScreenEyeData(EyeModel eyeModel) {
        if (eyeModel != null) {
            String idCard = eyeModel.getIdCard();
            StudentModel studentByIdCard = getStudentByIdCard(idCard);
            LogUtils.d("addScreenEyeData idCard : " + idCard
                    + " studentByIdCard : " + studentByIdCard);
            if (!TextUtils.isEmpty(studentByIdCard.getIdCard()) && !TextUtils.isEmpty(idCard)) {
                return studentByIdCard.addEyeModel(eyeModel);
            }
        }
        return false;
    }


    /**
     * Same checks as addScreenEyeData, delegating to addEyeSeModel.
     */
    public boolean addScreenEyeSeData(EyeSeModel eyeSeModel) {
        if (eyeSeModel != null) {
            String idCard = eyeSeModel.getIdCard();
            StudentModel studentByIdCard = getStudentByIdCard(idCard);
            if (!TextUtils.isEmpty(studentByIdCard.getIdCard()) && !TextUtils.isEmpty(idCard)) {
                return studentByIdCard.addEyeSeModel(eyeSeModel);
            }
        }
        return false;
    }


    public List<EyeModel> getDiopterData() {
        // Not-yet-uploaded refraction rows, reduced to one per idCard: because EyeModel.equals
        // compares only idCard, the first row returned for each student is kept. Example: rows for
        // A, A, B give two results.
        List<EyeModel> eyeModels = LitePal.select("*").where("isUpload = 0").find(EyeModel.class);
        ArrayList<EyeModel> results = new ArrayList<>();
        for (EyeModel eyeModel : eyeModels) {
            if (!results.contains(eyeModel)) results.add(eyeModel);
        }
        return results;
    }

    /**
     * Same as getDiopterData, for EyeSightModel rows, whose equals also compares only idCard.
     */
    public List<EyeSightModel> getVisionData() {
        List<EyeSightModel> eyeSightModels = LitePal.select("*").where("isUpload = 0").find(EyeSightModel.class);
        ArrayList<EyeSightModel> results = new ArrayList<>();
        for (EyeSightModel eyeSightModel : eyeSightModels) {
            if (!results.contains(eyeSightModel)) results.add(eyeSightModel);
        }
        return results;
    }

    /**
     * One StudentModel per distinct idCard among all EyeModel rows, uploaded or not, each loaded
     * through getStudentByIdCard with its measurements attached; an idCard with no student row
     * contributes an empty StudentModel.
     */
    public List<StudentModel> getStudentByDiopter() {
        List<EyeModel> eyeModels = LitePal.select("*").find(EyeModel.class);
        ArrayList<EyeModel> exists = new ArrayList<>();
        ArrayList<StudentModel> results = new ArrayList<>();
        for (EyeModel eyeModel : eyeModels) {
            // exists holds one EyeModel per idCard seen so far. Example: rows A, A, B cause two
            // student lookups.
            if (!exists.contains(eyeModel)) {
                exists.add(eyeModel);
                StudentModel student = getStudentByIdCard(eyeModel.getIdCard());
                results.add(student);
            }
        }
        return results;
    }

    /**
     * Same as getStudentByDiopter, driven by EyeSightModel rows.
     */
    public List<StudentModel> getStudentByVision() {
        List<EyeSightModel> eyeSightModels = LitePal.select("*").find(EyeSightModel.class);
        ArrayList<EyeSightModel> exists = new ArrayList<>();
        ArrayList<StudentModel> results = new ArrayList<>();
        for (EyeSightModel eyeModel : eyeSightModels) {
            if (!exists.contains(eyeModel)) {
                exists.add(eyeModel);
                StudentModel student = getStudentByIdCard(eyeModel.getIdCard());
                results.add(student);
            }
        }
        return results;
    }


    // 获取特定检测类型的学生列表
    public List<StudentModel> getStudentsByScreenType(@SCREEN_TYPE int type) {
        // screenType is matched by equality, so with TYPE_VISION 1 and TYPE_DIOPTER 2 a row stored
        // as 3 matches neither; duplicates are dropped using StudentModel's equals.
        List<StudentModel> studentModels = LitePal.select("*").where("screenType = " + type).find(StudentModel.class);
        ArrayList<StudentModel> results = new ArrayList<>();
        for (StudentModel student : studentModels) {
            if (!results.contains(student)) {
                results.add(student);
            }
        }
        return results;
    }


    /**
     * Marks type parameters; it is kept only in source and declares no allowed values, so the
     * compiler accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SCREEN_TYPE {
    }

    public static final int TYPE_VISION = 1;     // 视力

    /**
     * Value 2, a separate bit from TYPE_VISION's 1.
     */
    public static final int TYPE_DIOPTER = 1 << 1;  // 屈光度


    /**
     * Shares its name with the annotation above; Java keeps types and fields apart, so SCREEN_TYPE
     * in an expression means this column name.
     */
    public static final String SCREEN_TYPE = "screenType";

    public static final String ID_CARD = "idCard";

    public static final String UPLOAD_FLAG = "uploadFlag";

    public static final String SCREEN_TIME = "screenTime";

    public static final String IS_UPLOAD = "isUpload";

    /**
     * Students not yet uploaded (uploadFlag 0) of the given screen type, each with EyeModel, EyeSe
     * and EyeSight lists attached by idCard. Example: type 2 builds the clause "uploadFlag = 0 and
     * screenType = 2".
     */
    public List<StudentModel> getNtUploadStudents(@SCREEN_TYPE int type) {
        List<StudentModel> students = LitePal.select("*")
                .where(UPLOAD_FLAG + " = 0 and " + SCREEN_TYPE + " = " + type)
                .find(StudentModel.class);
        for (StudentModel studentModel : students) {
            LogUtils.d("studentModel : " + studentModel);
            studentModel.addEyeModels(getEyeModelByIdCard(studentModel.getIdCard()));
            studentModel.setEyeSeModels(getEyeSeModelByIdCard(studentModel.getIdCard()));
            studentModel.addEyeSightModels(getEyeSightModelByIdCard(studentModel.getIdCard()));
            studentModel.convertScreenTimeFromJson();
        }
        if (students.size() > 0) {
            return students;
        } else {
            return new ArrayList<>();
        }
    }


    public void clearSql(){
        // Empties all four tables, student rows and measurement rows alike.
        LitePal.deleteAll(StudentModel.class);
        LitePal.deleteAll(EyeSightModel.class);
        LitePal.deleteAll(EyeSeModel.class);
        LitePal.deleteAll(EyeModel.class);
    }

    /**
     * True when no EyeModel row for idCard has isUpload 0, which includes the case where that
     * idCard has no EyeModel rows at all.
     */
    public boolean diopterIsUpload(String idCard) {
        List<EyeModel> eyeModels = LitePal.select("*").where(ID_CARD + " = ? and " + IS_UPLOAD + " = 0", String.valueOf(idCard)).find(EyeModel.class);
        return eyeModels.isEmpty();
    }


    public boolean visionIsUpload(String idCard) {
        List<EyeSightModel> eyeSightModels = LitePal.select("*").where(ID_CARD + " = ? and " + IS_UPLOAD + " = 0", String.valueOf(idCard)).find(EyeSightModel.class);
        return eyeSightModels.isEmpty();
    }

    public boolean isUpload(String idCard) {
        // Vision is checked first; when it is false, the diopter query is not run.
        return visionIsUpload(idCard) && diopterIsUpload(idCard);
    }

}
