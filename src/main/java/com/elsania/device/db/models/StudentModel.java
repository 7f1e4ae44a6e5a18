/*
 * A LitePal-persisted record of one screened student, whose eye measurement records (EyeModel,
 * EyeSightModel, EyeSeModel) are attached through add methods. Each add method stamps the record
 * with this student's idCard, appends it to the owned list and saves it at once; each remove
 * method drops it from the list and deletes its row. Screen times build up in an in-memory list
 * that reaches the database only as a JSON string in screenTimes. Set idCard and screenMachine
 * before adding measurements, because their values are copied at add time.
 */
package com.elsania.device.db.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elsania.common.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class StudentModel extends LitePalSupport implements Parcelable {
    /**筛查时间*/
    @Column(ignore = true)
    private String screenTime;
    /**身份证号，也作为是否是同一个人的标识*/
    private String idCard;
    private String name;
    private String age;
    private boolean isMale;
    private String studyNumber;
    private String clazzName;
    private String school;
    @Column(ignore = true)
    private String screenMachine;
    /**
     * Persisted JSON form of screenTimeList; it only changes when convertScreenTimeToJson runs, so
     * it is stale until then.
     */
    private String screenTimes;
    private String gradeName;
    private String planCode;

    private String unCheckReason;
    private int glassType;

    @Column(ignore = true)
    private boolean isUpload;
    /**
     * Upload state as stored; isUpload() reports true only when this equals 1, and the default 0
     * means not uploaded.
     */
    private int uploadFlag = 0;
    public int getGlassType() {
        return glassType;
    }

    public void setGlassType(int glassType) {
        this.glassType = glassType;
    }

    public String getUnCheckReason() {
        return unCheckReason;
    }

    public void setUnCheckReason(String unCheckReason) {
        this.unCheckReason = unCheckReason;
    }

    private int spotCheckFlag;

    @Column(ignore = true)
    private List<String> screenTimeList = new ArrayList<>();
    @Column(ignore = true)
    private Gson gson = new Gson();

    /**
     * Filled by the add methods below, each of which also saves the added record.
     */
    private List<EyeModel> eyeModels = new ArrayList<>();
    private List<EyeSightModel> eyeSightModels = new ArrayList<>();
    private List<EyeSeModel> eyeSeModels = new ArrayList<>();

    private int screenType = 0;

    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public int getSpotCheckFlag() {
        return spotCheckFlag;
    }

    public void setSpotCheckFlag(int spotCheckFlag) {
        this.spotCheckFlag = spotCheckFlag;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getScreenMachine() {
        return screenMachine;
    }

    public void setScreenMachine(String screenMachine) {
        this.screenMachine = screenMachine;
    }

    public String getScreenTime() {
        return screenTime;
    }

    /**
     * Appends rather than replaces: a list holding ["a"] given ["b","c"] becomes ["a","b","c"]; a
     * null argument makes addAll throw NullPointerException.
     */
    public void setScreenTimeList(List<String> st){
        this.screenTimeList.addAll(st);
    }

    /**
     * Updates both the current value and the history, so calling it twice with the same time
     * records that time twice.
     */
    public StudentModel setScreenTime(String screenTime) {
        this.screenTimeList.add(screenTime);
        this.screenTime = screenTime;
        return this;
    }

    public String getIdCard() {
        return idCard;
    }

    public StudentModel setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public String getName() {
        return name;
    }

    public StudentModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getAge() {
        return age;
    }

    public StudentModel setAge(String age) {
        this.age = age;
        return this;
    }

    public boolean isMale() {
        return isMale;
    }

    public StudentModel setMale(boolean male) {
        isMale = male;
        return this;
    }

    public String getStudyNumber() {
        return studyNumber;
    }

    public StudentModel setStudyNumber(String studyNumber) {
        this.studyNumber = studyNumber;
        return this;
    }

    public String getClazzName() {
        return clazzName;
    }

    public StudentModel setClazzName(String clazzName) {
        this.clazzName = clazzName;
        return this;
    }

    public String getSchool() {
        return school;
    }

    public StudentModel setSchool(String school) {
        this.school = school;
        return this;
    }

    public List<EyeSightModel> getEyeSightModels() {
        return eyeSightModels;
    }

    public List<EyeModel> getEyeModels() {
        return eyeModels;
    }


    /**
     * Hold the last list passed to addEyeModels or addEyeSightModels and the last EyeSeModel
     * added; they stay null until then, and single addEyeModel or addEyeSightModel calls leave
     * them unchanged.
     */
    private List<EyeModel> currentEyeModels;
    private List<EyeSightModel> currentEyeSightModels;
    private EyeSeModel currentEyeSeModel;

    public List<EyeSightModel> getCurrentEyeSightModel() {
        return currentEyeSightModels;
    }

    public List<EyeModel> getCurrentEyeModels() {
        return currentEyeModels;
    }


    public EyeSeModel getCurrentEyeSeModel() {
        return currentEyeSeModel;
    }

    /**
     * Keeps the caller's list itself as the current batch, then saves each element one by one; the
     * per-item save results are not returned.
     */
    public StudentModel addEyeModels(List<EyeModel> eyeModels) {
        this.currentEyeModels = eyeModels;
        for (EyeModel eyeModel : eyeModels) {
            addEyeModel(eyeModel);
        }
        return this;
    }

    /**
     * Copies idCard as it is at call time; screenMachine is copied only when non-empty, so a value
     * already on the record survives otherwise. Returns LitePal's save result.
     */
    public boolean addEyeModel(EyeModel eyeModel) {
        eyeModels.add(eyeModel);
        eyeModel.setIdCard(getIdCard());
        if (!TextUtils.isEmpty(getScreenMachine())) {
            eyeModel.setScreenMachine(getScreenMachine());
        }
        return eyeModel.save();
    }

    /**
     * List removal relies on EyeModel's equality; the result is the number of rows delete reports.
     */
    public int removeEyeModel(EyeModel eyeModel) {
        eyeModels.remove(eyeModel);
        return eyeModel.delete();
    }

    public StudentModel addEyeSightModels(List<EyeSightModel> eyeSightModels) {
         this.currentEyeSightModels = eyeSightModels;
        for (EyeSightModel eyeSightModel : eyeSightModels) {
            addEyeSightModel(eyeSightModel);
        }
        return this;
    }

    /**
     * Unlike the other two add methods, this one does not copy screenMachine onto the record.
     */
    public boolean addEyeSightModel(EyeSightModel eyeSightModel) {
        eyeSightModels.add(eyeSightModel);
        eyeSightModel.setIdCard(getIdCard());
        return eyeSightModel.save();
    }

    public int removeEyeSightModel(EyeSightModel eyeSightModel) {
        eyeSightModels.remove(eyeSightModel);
        return eyeSightModel.delete();
    }

    /**
     * The current record is replaced before saving, so it changes even if the save fails.
     */
    public boolean addEyeSeModel(EyeSeModel eyeSeModel) {
        this.currentEyeSeModel = eyeSeModel;
        eyeSeModel.setIdCard(getIdCard());
        eyeSeModels.add(eyeSeModel);
        if (!TextUtils.isEmpty(getScreenMachine())) {
            eyeSeModel.setScreenMachine(getScreenMachine());
        }
        return eyeSeModel.save();
    }

    public int removeEyeSeModel(EyeSeModel eyeSeModel) {
        eyeSeModels.remove(eyeSeModel);
        return eyeSeModel.delete();
    }

    public List<EyeSeModel> getEyeSeModels() {
        return eyeSeModels;
    }

    /**
     * Despite the name this appends through addEyeSeModel rather than replacing; the current
     * record ends as the last element, and an empty list changes nothing.
     */
    public StudentModel setEyeSeModels(List<EyeSeModel> eyeSeModels) {
        for (EyeSeModel eyeSeModel : eyeSeModels) {
            addEyeSeModel(eyeSeModel);
        }
        return this;
    }

    public List<String> getScreenTimeList() {
        return screenTimeList;
    }

    /**
     * Call before saving so the stored column matches the list; for example ["t1","t2"] becomes
     * the string ["t1","t2"] in JSON array form.
     */
    public StudentModel convertScreenTimeToJson() {
        screenTimes = gson.toJson(screenTimeList);
        return this;
    }

    /**
     * Parses screenTimes as a JSON string array and appends the result to the existing list;
     * screenTimes must hold such an array, since Gson yields null for a null string and the append
     * would then throw.
     */
    public void convertScreenTimeFromJson() {
        setScreenTimeList(gson.fromJson(screenTimes, new TypeToken<List<String>>() {
        }.getType()));
    }

    /**
     * Student identity is the idCard alone; other fields are ignored, and two records whose idCard
     * are both null compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StudentModel that = (StudentModel) o;

        LogUtils.d("TextUtils.equals(idCard,that.idCard) : " + TextUtils.equals(idCard, that.idCard) + " name : " + name + " that.name : " + that.name);

        return TextUtils.equals(idCard, that.idCard);
    }

    @Override
    public int hashCode() {
        return idCard != null ? idCard.hashCode() : 0;
    }

    public StudentModel() {
    }

    public boolean isUpload() {
        // Derived from uploadFlag, not from the isUpload field.
        return uploadFlag == 1;
    }

    @Override
    public String toString() {
        return "StudentModel{" +
                "screenTime='" + screenTime + '\'' +
                ", idCard='" + idCard + '\'' +
                ", name='" + name + '\'' +
                ", age='" + age + '\'' +
                ", isMale=" + isMale +
                ", studyNumber='" + studyNumber + '\'' +
                ", clazzName='" + clazzName + '\'' +
                ", school='" + school + '\'' +
                ", isUpload=" + isUpload +
                ", unCheckReason='" + unCheckReason + '\'' +
                ", glassType=" + glassType +
                ", uploadFlag=" + uploadFlag +
                ", screenMachine='" + screenMachine + '\'' +
                ", screenTimeList=" + screenTimeList +
                ", screenTimes='" + screenTimes + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", planCode='" + planCode + '\'' +
                ", spotCheckFlag=" + spotCheckFlag +
                ", eyeModels=" + eyeModels +
                ", eyeSightModels=" + eyeSightModels +
                ", eyeSeModels=" + eyeSeModels +
                ", screenType=" + screenType +
                ", currentEyeModels=" + currentEyeModels +
                ", currentEyeSightModels=" + currentEyeSightModels +
                ", currentEyeSeModel=" + currentEyeSeModel +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change must be made in
     * both places. Fields not carried, such as the measurement lists, unCheckReason, glassType and
     * uploadFlag, keep their initializer defaults of empty lists or zero.
     */
    protected StudentModel(Parcel in) {
        screenTime = in.readString();
        idCard = in.readString();
        name = in.readString();
        age = in.readString();
        isMale = in.readByte() != 0;
        studyNumber = in.readString();
        clazzName = in.readString();
        school = in.readString();
        screenMachine = in.readString();
        // Replaces the list built by the field initializer with the one read from the parcel.
        screenTimeList = in.createStringArrayList();
        screenTimes = in.readString();
        gradeName = in.readString();
        planCode = in.readString();
        spotCheckFlag = in.readInt();
        screenType = in.readInt();
    }

    /**
     * Required by Parcelable so the platform can rebuild instances through the protected
     * constructor.
     */
    public static final Creator<StudentModel> CREATOR = new Creator<StudentModel>() {
        @Override
        public StudentModel createFromParcel(Parcel in) {
            return new StudentModel(in);
        }

        @Override
        public StudentModel[] newArray(int size) {
            return new StudentModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(screenTime);
        dest.writeString(idCard);
        dest.writeString(name);
        dest.writeString(age);
        // A parcel has no boolean write here, so the flag travels as byte 1 or 0 and is read back
        // as not equal to 0.
        dest.writeByte((byte) (isMale ? 1 : 0));
        dest.writeString(studyNumber);
        dest.writeString(clazzName);
        dest.writeString(school);
        dest.writeString(screenMachine);
        dest.writeStringList(screenTimeList);
        dest.writeString(screenTimes);
        dest.writeString(gradeName);
        dest.writeString(planCode);
        dest.writeInt(spotCheckFlag);
        dest.writeInt(screenType);
    }
}
