/*
 * Shows sphere, cylinder and axis readings for the right and left eye in a grid of text views, fed
 * by a presenter that listens to a measuring device chosen in DataCenter, over a Bluetooth socket
 * or over GATT. Readings arrive through the IDiopterScreen callbacks; each is written into a grid
 * row and also into an EyeModel kept per reading slot, while spherical equivalent and pd go into
 * one shared EyeSeModel. On submit, the normal path checks the minus-cylinder flag, may ask for
 * confirmation, asks for a reason when an eye has no readings, and hands the models to the
 * presenter. The eye-test path, chosen by an intent extra, shows only the right-hand columns,
 * builds a DiopterEntity from the grid text and checks that three sphere readings agree. onInit
 * has to run before any reading arrives, because tvGroupInit fills the row lists that every setter
 * indexes.
 */
package com.elsania.eyehealth.diopter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.elsania.common.base.AppConstant;
import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.util.ButtonUtils;
import com.elsania.common.util.LogUtils;
import com.elsania.common.util.ToastUtils;
import com.elsania.common.util.Utils;
import com.elsania.device.analysize.entity.OlEyes;
import com.elsania.device.analysize.entity.OrEyes;
import com.elsania.device.ble.BleCenter;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.EyeSeModel;
import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.entity.DiopterEntity;
import com.elsania.eyehealth.common.entity.DiopterScreenEntity;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.elsania.eyehealth.diopter.mvp.DiopterScreenPresenter;
import com.elsania.eyehealth.diopter.mvp.IDiopterScreen;
import com.elsania.eyehealth.vision.VisionTypeChooseDialog;
import com.elsania.eyehealth.widget.InputDialog;
import com.elsania.eyehealth.widget.ReminderTwoActionDialog;
import com.clj.fastble.BleManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.jessyan.autosize.utils.ScreenUtils;

/**
 * Screen for one refraction measurement. As the confirm callback it saves again with the
 * invalid-data flag, and as the reason-dialog callback it handles the reason entered when an eye
 * has no readings.
 */
public class DiopterScreenActivity extends BaseWrapperActivity
        implements IDiopterScreen, ReminderDialog.DialogConfirmCallback, VisionTypeChooseDialog.DialogCallBack {

    /**
     * Created in onInit and returned by getPresenter, so it is null until onInit has run.
     */
    private DiopterScreenPresenter mDiopterScreenPresenter;

    @BindView(R.id.img_sch)
    ImageView imgSch;
    @BindView(R.id.img_msg)
    ImageView imgMsg;
    @BindView(R.id.tv_student_name)
    TextView tvStudentName;
    @BindView(R.id.tv_student_age)
    TextView tvStudentAge;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.tv_student_class)
    TextView tvClass;
    @BindView(R.id.tv_student_grade)
    TextView tvGrade;
    @BindView(R.id.ll_student_info)
    LinearLayout llStudentInfo;
    @BindView(R.id.tv_right_1)
    TextView tvRight1;
    @BindView(R.id.tv_right_2)
    TextView tvRight2;
    @BindView(R.id.tv_right_3)
    TextView tvRight3;
    @BindView(R.id.tv_right_se)
    TextView tvRightSe;
    @BindView(R.id.tv_left_1)
    TextView tvLeft1;
    @BindView(R.id.tv_left_2)
    TextView tvLeft2;
    @BindView(R.id.tv_left_3)
    TextView tvLeft3;
    @BindView(R.id.tv_left_se)
    TextView tvLeftSe;
    @BindView(R.id.tv_right_mean)
    TextView tvRightMeanValue;
    @BindView(R.id.tv_left_mean)
    TextView tvLeftMeanValue;
    @BindView(R.id.line)
    TextView tvLine;
    @BindView(R.id.line_t)
    TextView lineT;
    @BindView(R.id.diopter_title_pd)
    TextView diopterTitlePd;
    @BindView(R.id.cs_container)
    ConstraintLayout csContainer;
    @BindView(R.id.cs_container_class)
    ConstraintLayout csContainerClass;
    @BindView(R.id.cs_parent)
    ConstraintLayout csParent;

    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    @BindView(R.id.tv_diopter_pd)
    TextView tvDiopterPd;
    @BindView(R.id.diopter_data_title_sph)
    TextView diopterDataTitleSph;
    @BindView(R.id.diopter_data_title_cyl)
    TextView diopterDataTitleCyl;
    @BindView(R.id.diopter_data_title_axi)
    TextView diopterDataTitleAxi;
    @BindView(R.id.diopter_data_title_sph_left)
    TextView diopterDataTitleSphLeft;
    @BindView(R.id.diopter_data_title_cyl_left)
    TextView diopterDataTitleCylLeft;
    @BindView(R.id.diopter_data_title_axi_left)
    TextView diopterDataTitleAxiLeft;
    @BindView(R.id.diopter_data_title_left)
    TextView diopterDataTitleLeft;
    @BindView(R.id.diopter_data_title_right)
    TextView diopterDataTitleRight;
    @BindView(R.id.tv_is_up_to_standard)
    TextView tvIsUpToStandard;

    /**
     * Set by the presenter through setIsMinusCyl; while it is false, a normal submit only shows
     * the reminder and saves nothing.
     */
    private boolean isMinusCyl = true;

    /**
     * Five rows per eye, in the order tvGroupInit adds them: indexes 0 to 2 are the three
     * readings, 3 is the mean row and 4 is the SE row. The setters use index 3 for a single
     * reading.
     */
    private List<DiopterScreenEntity> mDiopterScreenRightList = new ArrayList<>();
    private List<DiopterScreenEntity> mDiopterScreenLeftList = new ArrayList<>();

    @BindView(R.id.tv_right_1_sph)
    TextView tvRight1Sph;
    @BindView(R.id.tv_right_1_cyl)
    TextView tvRight1Cyl;
    @BindView(R.id.tv_right_1_axi)
    TextView tvRight1Axi;

    @BindView(R.id.tv_right_2_sph)
    TextView tvRight2Sph;
    @BindView(R.id.tv_right_2_cyl)
    TextView tvRight2Cyl;
    @BindView(R.id.tv_right_2_axi)
    TextView tvRight2Axi;

    @BindView(R.id.tv_right_3_sph)
    TextView tvRight3Sph;
    @BindView(R.id.tv_right_3_cyl)
    TextView tvRight3Cyl;
    @BindView(R.id.tv_right_3_axi)
    TextView tvRight3Axi;

    @BindView(R.id.tv_right_mean_sph)
    TextView tvRightMeanValueSph;
    @BindView(R.id.tv_right_mean_cyl)
    TextView tvRightMeanValueCyl;
    @BindView(R.id.tv_right_mean_axi)
    TextView tvRightMeanValueAxi;

    @BindView(R.id.tv_right_se_sph)
    TextView tvRightSeSph;
    @BindView(R.id.tv_right_se_cyl)
    TextView tvRightSeCyl;
    @BindView(R.id.tv_right_se_axi)
    TextView tvRightSeAxi;

    @BindView(R.id.tv_left_1_sph)
    TextView tvLeft1Sph;
    @BindView(R.id.tv_left_1_cyl)
    TextView tvLeft1Cyl;
    @BindView(R.id.tv_left_1_axi)
    TextView tvLeft1Axi;

    @BindView(R.id.tv_left_2_sph)
    TextView tvLeft2Sph;
    @BindView(R.id.tv_left_2_cyl)
    TextView tvLeft2Cyl;
    @BindView(R.id.tv_left_2_axi)
    TextView tvLeft2Axi;

    @BindView(R.id.tv_left_3_sph)
    TextView tvLeft3Sph;
    @BindView(R.id.tv_left_3_cyl)
    TextView tvLeft3Cyl;
    @BindView(R.id.tv_left_3_axi)
    TextView tvLeft3Axi;

    @BindView(R.id.tv_left_mean_sph)
    TextView tvLeftMeanValueSph;
    @BindView(R.id.tv_left_mean_cyl)
    TextView tvLeftMeanValueCyl;
    @BindView(R.id.tv_left_mean_axi)
    TextView tvLeftMeanValueAxi;

    @BindView(R.id.tv_left_se_sph)
    TextView tvLeftSeSph;
    @BindView(R.id.tv_left_se_cyl)
    TextView tvLeftSeCyl;
    @BindView(R.id.tv_left_se_axi)
    TextView tvLeftSeAxi;

    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Never null after onInit: a blank StudentModel takes its place when DataCenter has no current
     * student.
     */
    private StudentModel mStudentModel;

    /**
     * Built once in onInit; showLoading and hideLoading expect it to exist.
     */
    private QMUITipDialog loadingDialog;
    /**
     * Read from the intent extra, or -1 when the extra is absent; isEyeTest compares it with
     * AppConstant.DIOPTER_EYE_TEST.
     */
    private int diopter;

    /**
     * Records to save, one per reading slot, in the order they were last written; setRightEyeData
     * and setLeftEyeData keep each instance in the list only once.
     */
    private List<EyeModel> mEyeModels = new ArrayList<>();
    EyeModel eyeModel;
    /**
     * Maps a reading slot (0 to 2, or 3 for the mean) to its record, so right and left readings
     * for the same slot reach the same EyeModel.
     */
    private HashMap<Integer, EyeModel> eyeModelHashMap = new HashMap<>();
    /**
     * Result of the last three-reading sphere check. It stays false until a check passes, so
     * getEyeTestDiopterEntity uses errorNum as the right-eye average sphere.
     */
    private boolean upToStandardS;

    /**
     * Text typed in eyesErrorDialog after a failed check; it is sent as reserve1 on eye-test
     * submit and is empty when nothing was entered.
     */
    private String machineNotUpToStandardReason = "";
    /**
     * Taken from the presenter's ErrorBean only when the check fails; otherwise it keeps its
     * earlier value.
     */
    private float errorNum = 0f;
    /**
     * Kept as a field so that a second failed check does not open another reason dialog while one
     * is still showing.
     */
    private VisionTypeChooseDialog eyesErrorDialog;

    @Override
    public void onInit() {

        // Clears every cell before any reading can arrive.
        valueInit();

        // Must come before any setter call, since setters index the row lists this fills.
        tvGroupInit();

        initTitle();

        // Created after the row lists and before the machine branch below, which already calls
        // into it.
        mDiopterScreenPresenter = new DiopterScreenPresenter(this);

        LogUtils.d("mDiopterScreenPresenter allConnectedDevice : " + BleManager.getInstance().getAllConnectedDevice());

        // The machine name picks the transport: topcon and the nidek bluetooth box notify over a
        // socket, plain nidek over GATT. Any other non-empty name starts neither.
        String machine = DataCenter.getInstance().getCurrentScreenMachine();
        // setClosedByDiopter(false) here pairs with onDestroy, which sets it to true after closing
        // the topcon socket.
        if (TextUtils.equals(machine, getResources().getString(R.string.machine_topcon)) ||
                TextUtils.equals(machine, getResources().getString(R.string.machine_nidek_bluetooth_box))) {
            //连接设备

            DataCenter.getInstance().setClosedByDiopter(false);
            //获取是否连接有设备
            if (BleCenter.getInstance().getConnectedBleDevice() == null) {
                //没有连接 提醒是否配置设备
                ReminderDialog.getTipRemindDialog(DiopterScreenActivity.this, QMUITipDialog.Builder.ICON_TYPE_FAIL,
                        getResources().getString(R.string.reminder_connect_close));
            } else {
                //有连接
                mDiopterScreenPresenter.notifyBleDeviceBySocket(0);
            }
        } else if (TextUtils.equals(machine, getResources().getString(R.string.machine_nidek))) {
            // Same connection check as the socket branch, with no closed-flag reset.
            if (BleCenter.getInstance().getConnectedBleDevice() == null) {
                //没有连接 提醒是否配置设备
                ReminderDialog.getTipRemindDialog(DiopterScreenActivity.this, QMUITipDialog.Builder.ICON_TYPE_FAIL,
                        getResources().getString(R.string.reminder_connect_close));
            } else {
                //有连接
                mDiopterScreenPresenter.notifyBleDeviceByGatt();
            }
        }

        // TextUtils.isEmpty also accepts null, and neither equals check above matches null or "",
        // so this is the only reminder shown when no machine is set.
        if (TextUtils.isEmpty(machine)) {
            //没有连接 提醒是否配置设备
            ReminderDialog.getTipRemindDialog(DiopterScreenActivity.this, QMUITipDialog.Builder.ICON_TYPE_FAIL,
                    getResources().getString(R.string.reminder_connect_close));
        }

        mStudentModel = DataCenter.getInstance().getCurrentStudentModel();
        if (mStudentModel == null) {
            // eye-test mode opens from the home tab, before any student is scanned
            mStudentModel = new StudentModel();
        }

        // With the blank placeholder model, these fields show whatever an unset StudentModel
        // returns.
        tvSchool.setText(mStudentModel.getSchool());
        tvStudentAge.setText(mStudentModel.getAge());
        tvClass.setText(mStudentModel.getClazzName());
        tvGrade.setText(mStudentModel.getGradeName());
        tvStudentName.setText(mStudentModel.getName());

        // Only built here; it is shown later through showLoading.
        loadingDialog = ReminderDialog.getLoadingDialog(DiopterScreenActivity.this, QMUITipDialog.Builder.ICON_TYPE_LOADING,
                getResources().getString(R.string.reminder_upload), false);

        Intent intent = getIntent();

        if (intent != null) {
            // When the intent is null, diopter stays at the field default 0.
            diopter = intent.getIntExtra(AppConstant.DIOPTER_EYE_TEST_KEY, -1);
            LogUtils.d("diopter :  " + diopter);
        }

        // Returns at once outside eye-test mode. It depends on diopter being read just above.
        singleEyeTestModel();
    }

    @Override
    public boolean isEyeTest() {
        return diopter == AppConstant.DIOPTER_EYE_TEST;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void remindWillCheck3Times(String msg) {
        // Confirming saves locally through saveDiopterData, which also finishes the activity.
        new ReminderTwoActionDialog(this, new ReminderTwoActionDialog.DialogCallBack() {
            @Override
            public void getResult(ReminderTwoActionDialog dialog) {
                saveDiopterData();
                dialog.dismiss();
            }
        }).setContent(msg).show();
    }

    @Override
    public boolean isShortModel() {
        LogUtils.d("isShortModel isShortModel.size() : " + eyeModelHashMap.size());
        // True when readings were stored under exactly one slot key, for example only the mean key
        // 3.
        return eyeModelHashMap.size() == 1;
    }

    @Override
    public BasePresenter getPresenter() {
        return mDiopterScreenPresenter;
    }

    /**
     * Empties all 30 reading cells: five rows by three columns for each eye.
     */
    public void valueInit() {
        tvRight1Sph.setText("");
        tvRight1Cyl.setText("");
        tvRight1Axi.setText("");

        tvRight2Sph.setText("");
        tvRight2Cyl.setText("");
        tvRight2Axi.setText("");

        tvRight3Sph.setText("");
        tvRight3Cyl.setText("");
        tvRight3Axi.setText("");

        tvRightMeanValueSph.setText("");
        tvRightMeanValueCyl.setText("");
        tvRightMeanValueAxi.setText("");

        tvRightSeSph.setText("");
        tvRightSeCyl.setText("");
        tvRightSeAxi.setText("");

        tvLeft1Sph.setText("");
        tvLeft1Cyl.setText("");
        tvLeft1Axi.setText("");

        tvLeft2Sph.setText("");
        tvLeft2Cyl.setText("");
        tvLeft2Axi.setText("");

        tvLeft3Sph.setText("");
        tvLeft3Cyl.setText("");
        tvLeft3Axi.setText("");

        tvLeftMeanValueSph.setText("");
        tvLeftMeanValueCyl.setText("");
        tvLeftMeanValueAxi.setText("");

        tvLeftSeSph.setText("");
        tvLeftSeCyl.setText("");
        tvLeftSeAxi.setText("");
    }

    /**
     * The order of these adds fixes the row indexes every setter relies on. Each entity holds the
     * sphere, cylinder and axis views as tvS, tvC and tvA.
     */
    public void tvGroupInit() {
        mDiopterScreenRightList.add(new DiopterScreenEntity(tvRight1Sph, tvRight1Cyl, tvRight1Axi));
        mDiopterScreenRightList.add(new DiopterScreenEntity(tvRight2Sph, tvRight2Cyl, tvRight2Axi));
        mDiopterScreenRightList.add(new DiopterScreenEntity(tvRight3Sph, tvRight3Cyl, tvRight3Axi));
        mDiopterScreenRightList.add(new DiopterScreenEntity(tvRightMeanValueSph, tvRightMeanValueCyl,
                tvRightMeanValueAxi));
        mDiopterScreenRightList.add(new DiopterScreenEntity(tvRightSeSph, tvRightSeCyl, tvRightSeAxi));

        mDiopterScreenLeftList.add(new DiopterScreenEntity(tvLeft1Sph, tvLeft1Cyl, tvLeft1Axi));
        mDiopterScreenLeftList.add(new DiopterScreenEntity(tvLeft2Sph, tvLeft2Cyl, tvLeft2Axi));
        mDiopterScreenLeftList.add(new DiopterScreenEntity(tvLeft3Sph, tvLeft3Cyl, tvLeft3Axi));
        mDiopterScreenLeftList.add(new DiopterScreenEntity(tvLeftMeanValueSph, tvLeftMeanValueCyl,
                tvLeftMeanValueAxi));
        mDiopterScreenLeftList.add(new DiopterScreenEntity(tvLeftSeSph, tvLeftSeCyl, tvLeftSeAxi));

    }

    /**
     * Fills the right-eye grid from a keyed set. With more than one entry each key picks its own
     * row; with one entry it goes to the mean row. For example, keys {0,1,2} fill rows 0, 1 and 2,
     * and a lone key 5 fills row 3.
     */
    @Override
    public void setValueForRight(Set<Map.Entry<Integer, OrEyes>> set, boolean outLaw) {
        // Clears the left cells too, so left readings from the same round have to arrive after
        // this call to stay on screen.
        valueInit();
        boolean placeByKey = set.size() > 1;
        LogUtils.d("orEntitys : " + set);
        for (Map.Entry<Integer, OrEyes> entry : set) {
            Integer key = entry.getKey();
            OrEyes value = entry.getValue();
            // Appending here lets inputReasonAndSave see that the right eye was read.
            orEyes.add(value);
            DiopterScreenEntity entity = mDiopterScreenRightList.get(placeByKey ? key : 3);
            entity.tvC.setText(value.getOr_c());
            entity.tvS.setText(value.getOr_s());
            entity.tvA.setText(value.getOr_a());
            // The record is stored under the original key even when the value is shown in the mean
            // row.
            setRightEyeData(key, value);
        }
    }

    /**
     * Right and left readings with the same key are written into one EyeModel, so R_ and L_ fields
     * end up in a single record. The model is taken from the map by key, otherwise it is created
     * new. Key 3 marks the record as the average. mEyeModels holds each model once; a model that
     * is written again moves to the end, where the presenter takes the latest one.
     */
    private void setRightEyeData(Integer key, OrEyes value) {
        eyeModel = eyeModelHashMap.get(key);
        if (eyeModel == null) {
            eyeModel = new EyeModel();
        }
        // By identity: EyeModel.equals compares the idCard only.
        for (int i = mEyeModels.size() - 1; i >= 0; i--) {
            if (mEyeModels.get(i) == eyeModel) mEyeModels.remove(i);
        }
        // The setters return the model itself, so the same instance that the map holds is what
        // goes into the list. For key 3, screenCount is 3 and averageValue is true.
        this.mEyeModels.add(eyeModel
                .setIdCard(mStudentModel.getIdCard())
                .setScreenTime(mStudentModel.getScreenTime())
                .setScreenCount(key)
                .setR_c(value.getOr_c())
                .setR_s(value.getOr_s())
                .setR_a(value.getOr_a())
                .setAverageValue(key == 3));
        // Storing the model under its key lets a later reading for the same slot, from either eye,
        // update this record instead of creating a new one.
        eyeModelHashMap.put(key, eyeModel);
    }

    /**
     * Same steps as setRightEyeData, filling the L_ fields. Because the map is shared, a left
     * reading with key 1 completes the record that a right key-1 reading created and moves it to
     * the end of mEyeModels.
     */
    private void setLeftEyeData(Integer key, OlEyes value) {
        eyeModel = eyeModelHashMap.get(key);
        if (eyeModel == null) {
            eyeModel = new EyeModel();
        }
        // By identity: EyeModel.equals compares the idCard only.
        for (int i = mEyeModels.size() - 1; i >= 0; i--) {
            if (mEyeModels.get(i) == eyeModel) mEyeModels.remove(i);
        }
        this.mEyeModels.add(eyeModel
                .setIdCard(mStudentModel.getIdCard())
                .setScreenTime(mStudentModel.getScreenTime())
                .setScreenCount(key)
                .setL_c(value.getOl_c())
                .setL_s(value.getOl_s())
                .setL_a(value.getOl_a())
                .setAverageValue(key == 3));
        eyeModelHashMap.put(key, eyeModel);
    }

    /**
     * Unlike setValueForRight, this leaves the grid as it is, and the outLaw flag picks the row:
     * true places each entry by its key, false puts it in the mean row 3. Each value is also
     * appended to olEyes.
     */
    @Override
    public void setValueForLeft(Set<Map.Entry<Integer, OlEyes>> set, boolean outLaw) {
        LogUtils.d("orEntitys olEntitys : " + set.size());
        for (Map.Entry<Integer, OlEyes> entry : set) {
            Integer key = entry.getKey();
            OlEyes value = entry.getValue();
            olEyes.add(value);
            DiopterScreenEntity entity = mDiopterScreenLeftList.get(outLaw ? key : 3);
            entity.tvC.setText(value.getOl_c());
            entity.tvS.setText(value.getOl_s());
            entity.tvA.setText(value.getOl_a());
            setLeftEyeData(key, value);
        }
    }

    @Override
    public void setValueForRightList(List<OrEyes> orEntity) {
        LogUtils.d("eyeTest1 setValueForRightList : " + orEntity);
        this.orEyes = orEntity;
        if (!TextUtils.equals(DataCenter.getInstance().getCurrentScreenMachine(),
                getString(R.string.machine_nidek_bluetooth_box)) && orEntity.size() == 1) {
            OrEyes orEyes1 = orEntity.get(0);
            DiopterScreenEntity entity = mDiopterScreenRightList.get(3);
            entity.tvC.setText(orEyes1.getOr_c());
            entity.tvS.setText(orEyes1.getOr_s());
            entity.tvA.setText(orEyes1.getOr_a());
            setRightEyeData(3, orEyes1);
        } else if (orEntity.size() == 1) {
            OrEyes orEyes1 = orEntity.get(0);
            DiopterScreenEntity entity = mDiopterScreenRightList.get(3);
            entity.tvC.setText(orEyes1.getOr_c());
            entity.tvS.setText(orEyes1.getOr_s());
            entity.tvA.setText(orEyes1.getOr_a());
            setRightEyeData(3, orEyes1);
        } else {
            // An empty list also ends up here: nothing is written, and the sphere check runs on
            // whatever the cells already hold.
            for (int i = 0; i < orEntity.size(); i++) {
                OrEyes orEyes1 = orEntity.get(i);
                DiopterScreenEntity entity = mDiopterScreenRightList.get(i);
                entity.tvC.setText(orEyes1.getOr_c());
                entity.tvS.setText(orEyes1.getOr_s());
                entity.tvA.setText(orEyes1.getOr_a());
                setRightEyeData(i, orEyes1);
            }
            isUpToStandard();
        }
    }

    @Override
    public void setValueForLeftList(List<OlEyes> olEntity) {
        LogUtils.d("eyeTest1 setValueForLeftList : " + olEntity);
        this.olEyes = olEntity;
        List<DiopterScreenEntity> entityList = mDiopterScreenLeftList;
        // In eye-test mode the left columns are hidden, so left readings are shown in the
        // right-hand rows while still being stored in the L_ fields. isUpToStandard then reads
        // these values from the right sphere cells.
        if (isEyeTest()) {
            entityList = mDiopterScreenRightList;
        }
        if (!TextUtils.equals(DataCenter.getInstance().getCurrentScreenMachine(),
                getString(R.string.machine_nidek_bluetooth_box)) && olEntity.size() == 1) {
            OlEyes olEyes1 = olEntity.get(0);
            DiopterScreenEntity entity = entityList.get(3);
            entity.tvC.setText(olEyes1.getOl_c());
            entity.tvS.setText(olEyes1.getOl_s());
            entity.tvA.setText(olEyes1.getOl_a());
            setLeftEyeData(3, olEyes1);
        } else if (olEntity.size() == 1) {
            OlEyes olEyes1 = olEntity.get(0);
            DiopterScreenEntity entity = entityList.get(3);
            entity.tvC.setText(olEyes1.getOl_c());
            entity.tvS.setText(olEyes1.getOl_s());
            entity.tvA.setText(olEyes1.getOl_a());
            setLeftEyeData(3, olEyes1);
        } else {
            for (int i = 0; i < olEntity.size(); i++) {
                OlEyes olEyes1 = olEntity.get(i);
                DiopterScreenEntity entity = entityList.get(i);
                entity.tvC.setText(olEyes1.getOl_c());
                entity.tvS.setText(olEyes1.getOl_s());
                entity.tvA.setText(olEyes1.getOl_a());
                setLeftEyeData(i, olEyes1);
            }
            isUpToStandard();
        }
    }

    /**
     * Sets up eye-test mode: asks for a test number, hides the left columns, pd and student block,
     * shows today's date in place of the school, and moves the bottom bar once layout is known.
     */
    private void singleEyeTestModel() {
        if (!isEyeTest()) {
            return;
        }
        InputDialog dialog = new InputDialog(this).setTitle(getResources().getString(R.string.text_eye_test_num));
        dialog.setDialogCallback(new InputDialog.DialogCallback() {
            @Override
            public void onCancel(InputDialog dialog, View view) {
                // Cancelling the number prompt closes the whole screen, because eye-test mode
                // cannot go on without a number.
                finish();
            }

            @Override
            public void onConfirm(InputDialog dialog, View view) {
                String inputString = dialog.getContent();
                mDiopterScreenPresenter.setEyeTestNum(inputString);
                // This runs only when the user confirms, after the username below has already been
                // set, so the test number replaces the username in the same view.
                tvStudentName.setText(getResources().getString(R.string.text_eye_test_num) + " " + inputString);
            }
        });
        dialog.show();

        tvDiopterPd.setVisibility(View.GONE);
        tvLine.setVisibility(View.GONE);

        for (DiopterScreenEntity entity : mDiopterScreenLeftList) {
            entity.tvA.setVisibility(View.GONE);
            entity.tvC.setVisibility(View.GONE);
            entity.tvS.setVisibility(View.GONE);
        }

        diopterDataTitleAxiLeft.setVisibility(View.GONE);
        diopterDataTitleCylLeft.setVisibility(View.GONE);
        diopterDataTitleLeft.setVisibility(View.GONE);
        diopterDataTitleSphLeft.setVisibility(View.GONE);
        tvLeft1.setVisibility(View.GONE);
        tvLeft2.setVisibility(View.GONE);
        tvLeft3.setVisibility(View.GONE);
        tvLeftSe.setVisibility(View.GONE);
        tvLeftMeanValue.setVisibility(View.GONE);
        tvLeftMeanValueAxi.setVisibility(View.GONE);
        tvLeftMeanValueCyl.setVisibility(View.GONE);
        tvLeftMeanValueSph.setVisibility(View.GONE);
        lineT.setVisibility(View.INVISIBLE);
        diopterTitlePd.setVisibility(View.GONE);

        llStudentInfo.setVisibility(View.GONE);
        imgSch.setImageResource(R.mipmap.icon_time);
        // Formats today's date with a year, month and day pattern that uses Chinese unit
        // characters.
        tvSchool.setText(TimeUtils.getNowString(new SimpleDateFormat("yyyy年MM月dd日")));
        ((TextView) findViewById(R.id.toolbar_title_middle)).setText(getResources().getString(R.string.eye_test));

        // The params object is captured here and changed inside the layout listener below.
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) rlBottom.getLayoutParams();

        int[] wh = ScreenUtils.getScreenSize(DiopterScreenActivity.this);
        int deviceWidth = wh[0];
        int deviceHeight = wh[1];
        LogUtils.d("screen width : " + deviceWidth + " height : " + deviceHeight);
        diopterDataTitleRight.setText(getResources().getString(R.string.text_eye_test));
        LoginResponse.DataBean userData = DataCenter.getInstance().getUserData();
        if (userData != null) {
            LoginResponse.DataBean.UserBean user = userData.getUser();
            tvStudentName.setText(user.getUsername());
        }

        // The bar's position on screen is only known after layout. The listener removes itself
        // first, so the margin change, which causes another layout pass, does not run it again.
        rlBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //布局完成后获取控件位置并设置新的上边距
                rlBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                rlBottom.getLocationOnScreen(location);
                LogUtils.d("rlBottom width : " + location[0] + " height : " + location[1]);
                // Example: screen height 1920, bar top at 1500, status bar 60 gives a topMargin of
                // 1920 - 1500 - 60 - 16 = 344.
                params.topMargin = deviceHeight - location[1] - ScreenUtils.getStatusBarHeight() - 16;
                rlBottom.setLayoutParams(params);
            }
        });
    }

    /**
     * A single averaged right reading, shown in the mean row and stored under key 3. A null value
     * changes nothing.
     */
    @Override
    public void setValueForOar(OrEyes orEntity) {
        if (orEntity == null) {
            return;
        }
        DiopterScreenEntity entity = mDiopterScreenRightList.get(3);
        entity.tvC.setText(orEntity.getOr_c());
        entity.tvS.setText(orEntity.getOr_s());
        entity.tvA.setText(orEntity.getOr_a());

        setRightEyeData(3, orEntity);
    }

    /**
     * Left counterpart of setValueForOar. It always writes to the left mean row, even in eye-test
     * mode.
     */
    @Override
    public void setValueForOal(OlEyes olEntity) {
        if (olEntity == null) {
            return;
        }
        DiopterScreenEntity entity = mDiopterScreenLeftList.get(3);
        entity.tvC.setText(olEntity.getOl_c());
        entity.tvS.setText(olEntity.getOl_s());
        entity.tvA.setText(olEntity.getOl_a());

        setLeftEyeData(3, olEntity);
    }

    /**
     * Shown in the sphere column of the SE row. eyeSeModel is created with the activity, so it is
     * never null here.
     */
    @Override
    public void setRightSe(String se) {
        tvRightSeSph.setText(se);
        eyeSeModel.setR_se(se);
    }

    @Override
    public void setLeftSe(String se) {
        tvLeftSeSph.setText(se);
        eyeSeModel.setL_se(se);
    }

    /**
     * Local save path: attaches the collected records and the SE model, tags the screen type, and
     * writes through DBCenter. The activity finishes whether or not the save succeeded; the result
     * is only logged.
     */
    @Override
    public void saveDiopterData() {
        mStudentModel.addEyeModels(mEyeModels);
        mStudentModel.addEyeSeModel(eyeSeModel);
        mStudentModel.setScreenType(DBCenter.TYPE_DIOPTER);
        boolean saved = DBCenter.getInstance().saveStudentScreenInfo(mStudentModel);
        LogUtils.d("saveStudentScreenInfo : " + saved);
        finish();
    }

    /**
     * The reminder shows as soon as the flag turns false, and onViewClicked checks the flag again
     * on submit.
     */
    @Override
    public void setIsMinusCyl(boolean isMinusCyl) {
        this.isMinusCyl = isMinusCyl;
        if (!isMinusCyl) {
            minusCylReminder();
        }
    }

    @Override
    public void setPd(String pd) {
        eyeSeModel.setPd(pd);
        tvDiopterPd.setText(pd);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Callers may be on any thread, so the toast is posted to the UI thread when needed. Null or
     * empty messages are dropped. The toast uses the application context.
     */
    @Override
    public void showMessage(String message) {
        LogUtils.d("message : " + message);
        if (!TextUtils.isEmpty(message)) {
            if (getMainLooper() != Looper.myLooper()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Utils.getApp(), message, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(Utils.getApp(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the entity only so that it writes the averages into the mean row. A parse error, such
     * as an empty sphere cell, is printed and leaves the mean row as it was.
     */
    @Override
    public void setMeanValueForTest() {
        if (!isEyeTest()) {
            return;
        }
        try {
            getEyeTestDiopterEntity(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Readings received per eye. The set setters append to these, and the list setters replace
     * them. An empty list means that eye has no reading.
     */
    List<OrEyes> orEyes = new ArrayList<>();
    List<OlEyes> olEyes = new ArrayList<>();

    /**
     * When either eye has no reading, a reason dialog opens and the flow continues in getResultId.
     * Otherwise the reason is cleared and the save goes ahead.
     */
    private void inputReasonAndSave() {
        LogUtils.d("eyeTest1 inputReasonAndSave \n" + "orEyes : " + orEyes + " \nolEyes : " + olEyes
                + " \n orEyes.isEmpty() : " + orEyes.isEmpty() + " olEyes.isEmpty() : " + olEyes.isEmpty()
                + " || : " + (orEyes.isEmpty() || olEyes.isEmpty()));
        if (orEyes.isEmpty() || olEyes.isEmpty()) {
            VisionTypeChooseDialog inputDialog = new VisionTypeChooseDialog(this, this);
            inputDialog.show();
            inputDialog.onlyShowReason();
        } else {
            mDiopterScreenPresenter.setUnCheckReason(""); // an earlier reason does not go with both eyes read
            saveVisualResult();
        }
    }

    /**
     * Passes false as the last flag; onConfirm makes the same call with true after the user
     * accepts the invalid-data reminder.
     */
    private void saveVisualResult() {
        mDiopterScreenPresenter.saveVisualResult(mStudentModel.getIdCard(),
                DataCenter.getInstance().getIsSubmit(),
                mEyeModels, eyeSeModel, false);
    }

    /**
     * Shared by setRightSe, setLeftSe and setPd, and saved together with mEyeModels.
     */
    private EyeSeModel eyeSeModel = new EyeSeModel();

    @OnClick({R.id.tv_submit, R.id.btn_single, R.id.btn_multi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_multi:
                mDiopterScreenPresenter.nidekTest(false);
                break;
            case R.id.btn_single:
                mDiopterScreenPresenter.nidekTest(true);
                break;
            case R.id.tv_submit:
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                if (isEyeTest()) {
                    try {
                        // Any parse failure while building the entity, such as an empty sphere
                        // cell, ends in the catch below, which shows a toast and sends nothing.
                        DiopterEntity diopterEntity = getEyeTestDiopterEntity(false);
                        diopterEntity.setReserve1(machineNotUpToStandardReason);
                        mDiopterScreenPresenter.saveEyeTestVisualResult(diopterEntity);
                    } catch (Exception e) {
                        ToastUtils.showToast(getResources().getString(R.string.remind_please_check_data));
                        LogUtils.d("saveEyeTestVisualResult e : " + e);
                    }
                } else {
                    if (!isMinusCyl) {
                        minusCylReminder();
                        return;
                    }
                    // When DataCenter asks for a check, showMsg confirms first, and its submit
                    // action runs inputReasonAndSave.
                    if (DataCenter.getInstance().isNeedCheckScreen()) {
                        showMsg();
                    } else {
                        inputReasonAndSave();
                    }
                }

                break;

        }
    }

    /**
     * Hides the default title, shows a centred white title, and sets the logo's level drawable to
     * level 3.
     */
    public void initTitle() {
        findViewById(R.id.toolbar_title).setVisibility(View.GONE);
        findViewById(R.id.toolbar_title_middle).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.toolbar_title_middle)).setTextColor(getResources().getColor(R.color.white));

        ((TextView) findViewById(R.id.toolbar_title_middle)).setText(R.string.main_diopter);
        ((ImageView) findViewById(R.id.civ_logo)).setImageResource(R.drawable.img_level);
        ((ImageView) findViewById(R.id.civ_logo)).setImageLevel(3);
    }

    /**
     * Two-action dialog: cancel only closes it, and submit runs the reason check and save before
     * closing.
     */
    public QMUIDialog showMsg() {
        return new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(Utils.getApp().getResources().getString(R.string.txt_ts))
                .setMessage(Utils.getApp().getResources().getString(R.string.txt_toconfirm))
                .addAction(new QMUIDialogAction(Utils.getApp().getResources().getString(R.string.text_cancel),
                        (dialog, index) -> dialog.dismiss()))
                .addAction(new QMUIDialogAction(Utils.getApp().getResources()
                        .getString(R.string.setting_eyes_submit), (dialog, index) -> {
                    inputReasonAndSave();
                    dialog.dismiss();
                })).show();
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public Fragment getFragmentContext() {
        // The view is hosted by an activity, so there is no fragment to return.
        return null;
    }

    @Override
    public int onCreateRootView(Bundle bundle) {
        return R.layout.activity_diopter_screen;
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    /**
     * Eye-test mode and an empty record list both exit without asking. Otherwise the user must
     * confirm before readings that are not yet uploaded are dropped. The view argument is not
     * used, which lets onBackPressed pass null.
     */
    @Override
    public void onLeftImageClick(View v) {
        if (isEyeTest()) {
            finishActivity();
            return;
        }
        if (mEyeModels == null || mEyeModels.isEmpty()) {
            finishActivity();
            return;
        }
        ReminderDialog.getConfirmCancelDialog(this, getResources().getString(R.string.txt_ts),
                getResources().getString(R.string.reminder_data_un_upload), (dialog, index) -> {
                    finish();
                });
    }

    /**
     * Only the topcon machine's socket is closed here, and the closed flag is set so other screens
     * can tell this screen closed it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        String currentScreenMachine = DataCenter.getInstance().getCurrentScreenMachine();
        if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_topcon))) {
            try {
                if (BleCenter.getInstance().getCurrentBluetoothSocket() != null) {
                    BleCenter.getInstance().getCurrentBluetoothSocket().close();
                    DataCenter.getInstance().setClosedByDiopter(true);
                }
            } catch (IOException e) {
                LogUtils.e("IOException e : " + e);
            }
        }
    }

    private void minusCylReminder() {
        ReminderDialog.getTipRemindDialog(DiopterScreenActivity.this, QMUITipDialog.Builder.ICON_TYPE_FAIL,
                getResources().getString(R.string.remind_is_minus_cyl));
    }

    /**
     * This activity is the confirm callback, so accepting leads to onConfirm.
     */
    @Override
    public void saveInvalidDataReminder() {
        ReminderDialog.getConfirmCancelDialog(this, getResources().getString(R.string.txt_ts),
                getResources().getString(R.string.reminder_data_invalid), this);
    }

    /**
     * Same upload as saveVisualResult, but with the last flag set to true.
     */
    @Override
    public void onConfirm(QMUIDialog dialog, int index) {
        mDiopterScreenPresenter.saveVisualResult(mStudentModel.getIdCard(),
                DataCenter.getInstance().getIsSubmit(),
                mEyeModels, eyeSeModel, true);
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the toolbar icon, so the unsaved-data prompt also applies
        // here.
        onLeftImageClick(null);
    }

    /**
     * Reads the right-hand grid text into a DiopterEntity. In eye-test mode blank axis, cylinder
     * and SE cells become 0, but the sphere cells must hold numbers or Double.valueOf throws to
     * the caller. When haveMean is true, the computed averages are also written into the mean row.
     */
    private DiopterEntity getEyeTestDiopterEntity(boolean haveMean) throws Exception {
        DiopterEntity diopterEntity = new DiopterEntity();

        String or1S = tvRight1Sph.getText().toString();
        String or1A = tvRight1Axi.getText().toString();
        String or1C = tvRight1Cyl.getText().toString();
        String or2S = tvRight2Sph.getText().toString();
        String or2A = tvRight2Axi.getText().toString();
        String or2C = tvRight2Cyl.getText().toString();
        String or3S = tvRight3Sph.getText().toString();
        String or3A = tvRight3Axi.getText().toString();
        String or3C = tvRight3Cyl.getText().toString();

        String orMeanA = tvRightMeanValueAxi.getText().toString();
        String orMeanC = tvRightMeanValueCyl.getText().toString();
        String orMeanS = tvRightMeanValueSph.getText().toString();
        String orSeS = tvRightSeSph.getText().toString();

        if (isEyeTest()) {
            if (TextUtils.isEmpty(or1A)) {
                or1A = "0";
            }
            if (TextUtils.isEmpty(or1C)) {
                or1C = "0";
            }
            if (TextUtils.isEmpty(or2A)) {
                or2A = "0";
            }
            if (TextUtils.isEmpty(or2C)) {
                or2C = "0";
            }
            if (TextUtils.isEmpty(or3A)) {
                or3A = "0";
            }
            if (TextUtils.isEmpty(or3C)) {
                or3C = "0";
            }
            if (TextUtils.isEmpty(orSeS)) {
                orSeS = "0";
            }
            if (TextUtils.isEmpty(orMeanA)) {
            }
            if (TextUtils.isEmpty(orMeanC)) {
            }
            if (TextUtils.isEmpty(orMeanS)) {
            }
        }

        // Plan code and student card are set only when DataCenter has a current student.
        StudentModel studentModel = DataCenter.getInstance().getCurrentStudentModel();
        if (studentModel != null) {
            diopterEntity.setPlanCode(studentModel.getPlanCode());
            diopterEntity.setStudentCard(studentModel.getIdCard());
        }
        diopterEntity.setDeviceName(DataCenter.getInstance().getCurrentScreenMachine());
        diopterEntity.setDeviceNo(DataCenter.getInstance().getDeviceType());
        Double or1Dx = Double.valueOf(or1A);
        diopterEntity.setOneRightAxis(Double.valueOf(or1A));
        Double or1DC = Double.valueOf(or1C);
        diopterEntity.setOneRightDc(Double.valueOf(or1C));
        Double or1DS = Double.valueOf(or1S);
        diopterEntity.setOneRightDs(Double.valueOf(or1S));

        Double or2Dx = Double.valueOf(or2A);
        diopterEntity.setTwoRightAxis(Double.valueOf(or2A));
        Double or2DC = Double.valueOf(or2C);
        diopterEntity.setTwoRightDc(Double.valueOf(or2C));
        Double or2DS = Double.valueOf(or2S);
        diopterEntity.setTwoRightDs(Double.valueOf(or2S));

        Double or3Dx = Double.valueOf(or3A);
        diopterEntity.setThreeRightAxis(Double.valueOf(or3A));
        Double or3DC = Double.valueOf(or3C);
        diopterEntity.setThreeRightDc(Double.valueOf(or3C));
        Double or3DS = Double.valueOf(or3S);
        diopterEntity.setThreeRightDs(Double.valueOf(or3S));
        // The sphere average is used only when the last check passed. For example, -1.25, -1.50
        // and -1.00 give -3.75 / 3 = -1.25; otherwise errorNum takes its place.
        if (upToStandardS) {
            Double avgRdS = (or1DS + or2DS + or3DS) / 3;
            diopterEntity.setAvgRightDs(avgRdS);
            if (haveMean) {
                tvRightMeanValueSph.setText(String.valueOf(avgRdS));
            }
        } else {
            diopterEntity.setAvgRightDs(errorNum);
        }

        // Cylinder and axis are averaged whether or not the sphere check passed.
        Double avgRdC = (or1DC + or2DC + or3DC) / 3;
        diopterEntity.setAvgRightDc(avgRdC);
        if (haveMean) {
            tvRightMeanValueCyl.setText(String.valueOf(avgRdC));
        }
        Double avgRAxis = (or1Dx + or2Dx + or3Dx) / 3;
        diopterEntity.setAvgRightAxis(avgRAxis);
        if (haveMean) {
            tvRightMeanValueAxi.setText(String.valueOf(avgRAxis));
        }
        // The single SE cell supplies both the SE and the average SE.
        diopterEntity.setRightSe(Double.valueOf(orSeS));
        diopterEntity.setAvgRightSe(Double.valueOf(orSeS));

        // The test number from the prompt travels in the left average sphere field; a value that
        // is not numeric makes Double.valueOf throw.
        diopterEntity.setAvgLeftDs(Double.valueOf(mDiopterScreenPresenter.getEyeTestNum()));

        // Stores the status label text and the check result side by side.
        diopterEntity.setRefractStatus(tvIsUpToStandard.getText().toString());
        diopterEntity.setProofreadResult(upToStandardS);

        return diopterEntity;
    }

    /**
     * Eye-test only. The three right sphere cells are scaled by 100, so "-1.25" becomes -125.0,
     * and passed to the presenter together with the raw strings. A failure records errorNum, shows
     * a tip and opens the reason dialog. Any exception, such as an empty cell, is only logged and
     * leaves the earlier result in place.
     */
    public void isUpToStandard() {
        LogUtils.d("isUpToStandard : " + isEyeTest());
        try {
            if (!isEyeTest()) {
                return;
            }
            String or1S = tvRight1Sph.getText().toString();
            String or2S = tvRight2Sph.getText().toString();
            String or3S = tvRight3Sph.getText().toString();

            float s0Int = Float.valueOf(or1S) * 100;
            float s1Int = Float.valueOf(or2S) * 100;
            float s2Int = Float.valueOf(or3S) * 100;

            LogUtils.d("s0Int : " + s0Int + " s1Int : " + s1Int + " s2Int : " + s2Int);

            DiopterScreenPresenter.ErrorBean data = mDiopterScreenPresenter
                    .isUpToStandardS(new float[]{s0Int, s1Int, s2Int}, new String[]{or1S, or2S, or3S});
            upToStandardS = data.isUpToStandard();
            if (!upToStandardS) {
                errorNum = data.getErrorNum();
            }

            tvIsUpToStandard.setText(upToStandardS ? getResources().getString(R.string.text_up_to_standard) :
                    getResources().getString(R.string.text_down_to_standard));

            if (!upToStandardS) {
                ReminderDialog.getTipRemindDialogDelay(DiopterScreenActivity.this, QMUITipDialog.Builder.ICON_TYPE_INFO,
                        getResources().getString(R.string.text_eye_test_down_to_standard), 3).show();
                // A dialog that was dismissed is replaced; one that is still showing is kept.
                if (eyesErrorDialog == null || !eyesErrorDialog.isShowing()) {
                    eyesErrorDialog = new VisionTypeChooseDialog(this, new VisionTypeChooseDialog.DialogCallBack() {
                        @Override
                        public void getResultId(VisionTypeChooseDialog dialog, int resultId) {
                            // The trimmed reason is kept even when empty, and the dialog closes
                            // either way.
                            machineNotUpToStandardReason = dialog.getInputString().trim();
                            LogUtils.d("machineNotUpToStandardReason : " + machineNotUpToStandardReason);
                            eyesErrorDialog.dismiss();
                        }
                    });
                    // These setters are called after show.
                    eyesErrorDialog.show();
                    eyesErrorDialog.setHintString(getResources().getString(R.string.remind_input_error_reason));
                    eyesErrorDialog.setCancelable(false);
                    eyesErrorDialog.onlyShowReason();
                }
            }
        } catch (Exception e) {
            LogUtils.d("isUpToStandard e : " + e);
        }
    }

    /**
     * Callback for the missing-eye reason dialog opened by inputReasonAndSave. An empty reason
     * shows a toast and leaves the dialog open.
     */
    @Override
    public void getResultId(VisionTypeChooseDialog dialog, int resultId) {
        String reason = dialog.getInputString();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast(getResources().getString(R.string.text_remind_input_reason));
            return;
        }
        mDiopterScreenPresenter.setUnCheckReason(reason);
        // With no reading for either eye, the presenter reports the reason alone and this dialog
        // is not dismissed here. When at least one eye was read, the partial result is saved and
        // the dialog is closed.
        if (orEyes.isEmpty() && olEyes.isEmpty()) {
            LogUtils.d("unCheckReason : " + reason);
            mDiopterScreenPresenter.noCheckRefractReason();
        } else {
            saveVisualResult();
            dialog.dismiss();
        }
    }
}
