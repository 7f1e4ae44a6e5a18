/*
 * Collects a student's naked-eye and corrected vision for each eye, checks the values and uploads
 * them, then saves them locally with the student. Values come from manual pickers or from an
 * external test screen chosen by the current screen machine; onActivityResult writes the results
 * into the four EditTexts. Before every check, upload or save, setVision copies the EditTexts into
 * four string fields, and all later steps read those strings. Upload runs through submit, then
 * httpPut or submitValue, and the view callbacks such as saveEyesData, showLoading and showRemind
 * finish the flow.
 */
package com.elsania.eyehealth.vision;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.rx.RxHelper;
import com.elsania.common.util.ButtonUtils;
import com.elsania.common.util.LogUtils;
import com.elsania.common.util.RxBus;
import com.elsania.common.util.RxLifecycleUtils;
import com.elsania.common.util.SPUtils;
import com.elsania.common.util.ToastUtils;
import com.elsania.common.util.Utils;
import com.elsania.device.ble.BleCenter;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.EyeSeModel;
import com.elsania.device.db.models.EyeSightModel;
import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.base.net.Api;
import com.elsania.eyehealth.common.entity.AiweishiVisionBusEntity;
import com.elsania.eyehealth.common.entity.AwsVisionEntity;
import com.elsania.eyehealth.common.entity.DiopterEntity;
import com.elsania.eyehealth.common.utils.EditInputFilter;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.elsania.eyehealth.widget.ReminderTwoActionDialog;
import com.elsania.eyehealth.widget.VisionChooseDialog;
import com.elsania.eyehealth.zxing.ZxingCheckActivity;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.seaway.visualchartcontrol.ConfigModel;
import com.seaway.visualchartcontrol.VisualChartControlMainActivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import nearf.cn.eyetest.eyeonlinelib.EyeOnlineConfig;
import nearf.cn.eyetest.eyeonlinelib.view.BluetoothUtils;

import razerdp.widget.QuickPopup;

/**
 * 视力结果
 */

public class VisionCheckResultActivity extends BaseWrapperActivity implements VisionCheckResultView {

    QuickPopup confirmPop;
    /**
     * These four strings are a working copy of the EditTexts. setVision overwrites them before
     * each check, upload or save, so anything set here directly is lost at the next refresh.
     */
    String right_luoyan = "";//裸眼右眼视力
    String left_luoyan = "";//裸眼左眼视力
    String right_jiaozheng = "";//矫正右眼视力
    String left_jiaozheng = "";//矫正左眼视力
    @BindView(R.id.tv_student_name)
    TextView tvStudentName;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.tv_student_grade)
    TextView tvStudentGrade;
    @BindView(R.id.tv_student_class)
    TextView tvStudentClass;
    @BindView(R.id.tv_student_age)
    TextView tvStudentAge;
    @BindView(R.id.et_or_uvca)
    EditText etOrUvca;
    @BindView(R.id.et_ol_uvca)
    EditText etOlUcva;
    @BindView(R.id.et_or_vcc)
    EditText etOrVcc;
    @BindView(R.id.et_ol_vcc)
    EditText etOlVcc;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    private StudentModel mStudentModel;

    VisionCheckResultPresenter visionCheckResultPresenter;
    //视力数据表
    EyeSightModel eyeSightModel;
    /**
     * Holds at most one record: setEyeSightModel clears it and adds the current one before each
     * save.
     */
    private List<EyeSightModel> mEySightModels = new ArrayList<>();
    /**
     * One empty EyeSeModel created with the screen. saveEyesData adds this same instance to the
     * student on every save call.
     */
    private EyeSeModel eyeSeModel = new EyeSeModel();
    private QMUITipDialog mQmuiTipDialog;
    private QMUITipDialog.Builder mQmuiTipDialogBuilder;
    /**
     * Created in onLifecycleOwnerBindPresenter and read again in onActivityResult for request code
     * 1, so it must exist before the eye-online client returns.
     */
    private EyeOnlineConfig mEyeOnlineConfig;
    private Gson gson = new Gson();
    /**
     * Read once when the screen is created. -1 makes submit ask for a type first. The dialog sets
     * 0 to 4. A value of 2 blocks both corrected-vision pickers.
     */
    int eyeType = DataCenter.getInstance().getEyeType();

    @Override
    public void onInit() {
        // Each AiweishiVisionBusEntity event reruns isAiweishi, which may open the web result page
        // or the QR prompt. The subscription ends with this screen's lifecycle.
        RxBus.get().getEvent(AiweishiVisionBusEntity.class).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(e -> isAiweishi());
        initTitle();
        // All four fields share one filter array, so they accept input under the same rules.
        InputFilter[] filters = {new EditInputFilter()};
        visionCheckResultPresenter = new VisionCheckResultPresenter(this);
        // The current student must already be set in DataCenter, because it is dereferenced at
        // once to fill the header texts.
        mStudentModel = DataCenter.getInstance().getCurrentStudentModel();
        tvSchool.setText(mStudentModel.getSchool());
        tvStudentAge.setText(mStudentModel.getAge());
        tvStudentClass.setText(mStudentModel.getClazzName());
        tvStudentGrade.setText(mStudentModel.getGradeName());
        tvStudentName.setText(mStudentModel.getName());

        etOlUcva.setFilters(filters);
        etOrUvca.setFilters(filters);
        etOlVcc.setFilters(filters);
        etOrVcc.setFilters(filters);
        // The builder is kept so that showLoading can reuse it for each loading dialog.
        mQmuiTipDialogBuilder = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING);

    }

    /*
        点击左侧视力选项选项
     */
    @OnClick(R.id.et_ol_uvca)
    void showChooseLucva() {
        showDialog(etOlUcva);
    }

    /*
        点击右侧视力选项选项
     */
    @OnClick(R.id.et_or_uvca)
    void showChooseRucva() {
        showDialog(etOrUvca);
    }

    /*
        点击左侧矫正视力选项选项
     */
    @OnClick(R.id.et_ol_vcc)
    void showChooselvcc() {
        // With eyeType 2 only the corrected-vision pickers are refused. The naked-eye pickers
        // still open.
        if (eyeType == 2) {
            ToastUtils.showToast("当前为塑形镜类型，不需要选择戴镜视力");
            return;
        }
        showDialog(etOlVcc);
    }

    /*
        点击右侧矫正视力选项选项
     */
    @OnClick(R.id.et_or_vcc)
    void showChooseRvcc() {
        if (eyeType == 2) {
            ToastUtils.showToast("当前为塑形镜类型，不需要选择戴镜视力");
            return;
        }
        showDialog(etOrVcc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult resultCode : " + resultCode + " requestCode : " + requestCode);
        // Any result other than RESULT_OK closes this screen, so cancelling an external test also
        // leaves it. Request code 1002 is the chart control, 1 the eye-online client and 2 the web
        // result page.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                // For 1002 the values are read from the values ConfigModel keeps, not from the
                // returned intent.
                etOrUvca.setText(ConfigModel.getEyeRight(this));
                etOlUcva.setText(ConfigModel.getEyeLeft(this));
                etOrVcc.setText(ConfigModel.getGlassRight(this));
                etOlVcc.setText(ConfigModel.getGlassLeft(this));
            }
            if (requestCode == 1) {// eye online 处理视力
                // For request code 1, data is used without a null check. Results are applied only
                // when the extra contains "EyeOnlineOK".
                String backData = data.getStringExtra("EyeOnline");
                LogUtils.e("backData: " + backData);
                if (backData != null && backData.indexOf("EyeOnlineOK") != -1) {
                    Map<String, String> map = mEyeOnlineConfig.EyeSightResult();
                    // A field is replaced only by a non-empty map value, so a missing eye keeps
                    // its previous string. All four EditTexts are then rewritten from the strings.
                    if (!StringUtils.isEmpty(map.get("right_luo_yan")))
                        right_luoyan = map.get("right_luo_yan");//裸眼右眼视力
                    if (!StringUtils.isEmpty(map.get("left_luo_yan")))
                        left_luoyan = map.get("left_luo_yan");//裸眼左眼视力
                    if (!StringUtils.isEmpty(map.get("right_jiao_zheng")))
                        right_jiaozheng = map.get("right_jiao_zheng");//矫正右眼视力
                    if (!StringUtils.isEmpty(map.get("left_jiao_zheng")))
                        left_jiaozheng = map.get("left_jiao_zheng");//矫正左眼视力
                    etOrUvca.setText(right_luoyan);
                    etOlUcva.setText(left_luoyan);
                    etOrVcc.setText(right_jiaozheng);
                    etOlVcc.setText(left_jiaozheng);
                    LogUtils.d("Get EyeVission: Reye : " + map.get("right_luo_yan") + " Leye : " + map.get("left_luo_yan"));
                }
            }
            if (requestCode == 2) {
                if (data == null) {
                    return;
                }
                String awsResult = data.getStringExtra("aws_result");
                if (TextUtils.isEmpty(awsResult)) {
                    return;
                }
                try {
                    // A TypeToken keeps the generic element type, so Gson builds AwsVisionEntity
                    // objects instead of maps.
                    Type type = new TypeToken<ArrayList<AwsVisionEntity>>() {
                    }.getType();
                    ArrayList<AwsVisionEntity> awsEntityList = gson.fromJson(awsResult, type);
                    if (awsEntityList != null) {
                        // The first entry fills the naked-eye fields and a second entry, if
                        // present, fills the corrected ones. An empty list throws at get(0), which
                        // the catch below logs, leaving the fields unchanged.
                        AwsVisionEntity.DataEntity dataEntity = awsEntityList.get(0).getData();
                        if (dataEntity != null) {
                            etOrUvca.setText("" + dataEntity.getRightVisionLogarithm());
                            etOlUcva.setText("" + dataEntity.getLeftVisionLogarithm());
                        }

                        if (awsEntityList.size() > 1) {
                            dataEntity = awsEntityList.get(1).getData();
                            if (dataEntity != null) {
                                etOrVcc.setText("" + dataEntity.getRightVisionLogarithm());
                                etOlVcc.setText("" + dataEntity.getLeftVisionLogarithm());
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("AwsVisionEntity Exception e : " + e);
                }

            }
        } else {
            finish();
        }

    }

    @Override
    public BasePresenter getPresenter() {
        return visionCheckResultPresenter;
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public Fragment getFragmentContext() {
        return null;
    }

    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_eyes_result;
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same unsaved-data check as the toolbar's left button.
        onLeftImageClick(null);
    }

    @Override
    public void onLeftImageClick(View menuLeft) {
        super.onLeftImageClick(menuLeft);
        // The strings are refreshed first so the check sees what is typed. With both naked-eye
        // values filled, finish waits for the user to confirm; otherwise the screen closes at
        // once.
        setVision();
        if (!TextUtils.isEmpty(left_luoyan) && !TextUtils.isEmpty(right_luoyan)) {
            ReminderDialog.getConfirmCancelDialog(this,
                    getResources().getString(R.string.txt_ts),
                    getResources().getString(R.string.reminder_data_un_upload),
                    (dialog, which) -> finish());
            return;
        } else {
            finish();
        }
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {
        // Created before any branch so that onActivityResult can read it whatever the machine.
        mEyeOnlineConfig = new EyeOnlineConfig();
        // 初始化视力表
        String currentScreenMachine = DataCenter.getInstance().getCurrentScreenMachine();
        LogUtils.d("VisionCheckResultActivity currentScreenMachine : " + currentScreenMachine);
        // The branches are tried in order: chart control, then manual entry, then the QR or web
        // flow; the eye-online client is configured only when none of them returns.
        if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_elsania))) {
            Intent intent = new Intent(this, VisualChartControlMainActivity.class);
            intent.putExtra(VisualChartControlMainActivity.IS_SHOW_CONNECT, false);
            startActivityForResult(intent, 1002);
            return;
        }
        if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision_hand))) {
            // In manual mode no test screen is launched, and the values come only from the
            // pickers.
            DataCenter.getInstance().setDeviceType("shoudong");
            return;
        }
        if (isAiweishi()) {
            return;
        }

        //设置模式
        int modelType = DataCenter.getInstance().getModelType();
        // Mode 0 passes true to ConfigVisionMode. showModel then adds the mode name to the title.
        mEyeOnlineConfig.ConfigVisionMode(modelType == 0);
        showModel(modelType);
        //设置视力范围
        mEyeOnlineConfig.ConfigVisionLimit(DataCenter.getInstance().getVisionEnd());
        mEyeOnlineConfig.ConfigVisualType(0);

        // In IP mode the BLE MAC is cleared and any socket held by BluetoothUtils is closed before
        // the IP is set. Close errors are only logged.
        if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision_ip))) {
            String visionIp = SPUtils.getInstance().getString("MACHINE_IP");
            LogUtils.d("VisionCheckResultActivity visionIp : " + visionIp);
            mEyeOnlineConfig.showConfigBleMAC(null, false);
            BluetoothSocket bluetoothSocket = BluetoothUtils.getBluetoothSocket();
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    LogUtils.d("BluetoothUtils bluetoothSocket close e : " + e);
                }
            }
            mEyeOnlineConfig.showConfigIP(visionIp);
        } else if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_vision))) {
            //蓝牙
            BleDevice bleDevice = BleCenter.getInstance().getConnectedBleDevice();
            // Without a connected BLE device a failure tip is shown and the client is never
            // launched.
            if (bleDevice == null) {
                ReminderDialog.getTipRemindDialog(this, QMUITipDialog.Builder.ICON_TYPE_FAIL, getResources().getString(R.string.reminder_connect_fail));
                return;
            }
            BluetoothUtils.setBluetoothSocket(BleCenter.getInstance().getCurrentBluetoothSocket());
            mEyeOnlineConfig.showConfigBleMAC(bleDevice.getMac(), true);
        }
        // The test distance is sent last, after the mode, limit and connection are set. The client
        // is then started by explicit component name with request code 1, and any failure to start
        // is only logged.
        mEyeOnlineConfig.sendChange(DataCenter.getInstance().getVisionDistance());
        //开始验光
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            ComponentName cn = new ComponentName(getPackageName(), "nearf.cn.eyetest.eyeonlinelib.ClientActivity");
            intent.setComponent(cn);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            LogUtils.e("EyeOnlineConfig Exception e : " + e.getMessage());
        }
    }

    private void showModel(int modelType) {
        // modelType indexes DataCenter's models array. The name is appended to the current title
        // text, so a title "T" becomes "T( name)".
        String modelTypeName = DataCenter.getInstance().models[modelType];
        String toolbarStr = ((TextView) findViewById(R.id.toolbar_title_middle)).getText().toString() + "( " + modelTypeName + ")";
        ((TextView) findViewById(R.id.toolbar_title_middle)).setText(toolbarStr);
        ToastUtils.showToast("当前模式为：" + modelTypeName);
    }

    public void initTitle() {
        // Hides the default toolbar title and shows the centered one in white with the vision
        // title. The logo drawable is shown at level 3.
        ImmersionBar.with(this).autoDarkModeEnable(true).init();
        findViewById(R.id.toolbar_title).setVisibility(View.GONE);
        findViewById(R.id.toolbar_title_middle).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.toolbar_title_middle)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.toolbar_title_middle)).setText(R.string.main_vision);
        ((ImageView) findViewById(R.id.civ_logo)).setImageResource(R.drawable.img_level);
        ((ImageView) findViewById(R.id.civ_logo)).setImageLevel(3);
    }

    @OnClick(R.id.tv_submit)
    void submit() {
        // isCheckCanHttpPut gives 0 when every value is empty or in range, and 2 otherwise. For 0,
        // a required screen check shows the confirmation dialog first; otherwise the upload
        // starts, or the eye-type dialog opens when eyeType is still -1.
        setVision();
        switch (isCheckCanHttpPut()) {
            case 0:

                if (DataCenter.getInstance().isNeedCheckScreen()) {
                    showMsg();
                } else {
                    if (eyeType != -1) {
                        httpPut();
                    } else {
                        showEyeTypeChooseDialog();
                    }
                }
                break;
            case 1:
                ReminderDialog.getTipRemindDialog(this,
                        QMUITipDialog.Builder.ICON_TYPE_NOTHING,
                        getResources().getString(R.string.reminder_vision_lack));
                break;
            case 2:
                ToastUtils.showToast(getResources().getString(R.string.eyecheckResult));
                break;
        }
    }

    private void test() {
        StudentModel studentModel = DataCenter.getInstance().getCurrentStudentModel();
        DiopterEntity diopterEntity = new DiopterEntity();
        diopterEntity.setAvgLeftAxis(120.0);
        diopterEntity.setAvgLeftDc(-2.0);
        diopterEntity.setAvgLeftDs(0.0);
        diopterEntity.setAvgRightAxis(110.0);
        diopterEntity.setAvgRightDc(-1.8);
        diopterEntity.setAvgRightDs(0.0);
        diopterEntity.setLeftSe(-2.0);
        diopterEntity.setRightSe(-1.8);
        diopterEntity.setDeviceName("qg0726");
        diopterEntity.setDeviceNo("0007");
        diopterEntity.setRefractReason("");
        diopterEntity.setPlanCode(studentModel.getPlanCode());
        diopterEntity.setStudentCard(studentModel.getIdCard());
        Api.getApiService().saveAnalogRefract(diopterEntity).compose(RxHelper.io_main()).subscribe(baseResponse -> {
        }, throwable -> {
        });
    }

    /**
     * Runs from the confirmation dialog's submit action. It repeats the range check on the current
     * strings and then uploads or asks for the eye type, the same as submit's 0 case.
     */
    private void checkIsCanHttpPut() {
        if (isInSection(right_luoyan)
                && isInSection(right_jiaozheng)
                && isInSection(left_jiaozheng)
                && isInSection(left_luoyan)) {
            if (eyeType != -1) {
                httpPut();
            } else {
                showEyeTypeChooseDialog();
            }
        } else {
            ToastUtils.showToast(getResources().getString(R.string.eyecheckResult));
        }
    }

    /**
     * 验证视力是否符合上传条件
     *
     * @return 0:均符合要求  2:有一项不符合要求
     */
    private int isCheckCanHttpPut() {
        // Empty strings pass isInSection, so blank fields never cause 2. A single value such as
        // "5.5" does.
        if (isInSection(right_luoyan)
                && isInSection(right_jiaozheng)
                && isInSection(left_jiaozheng)
                && isInSection(left_luoyan)) {
            return 0;
        } else {
            return 2;
        }
    }

    private void showEyeTypeChooseDialog() {

        new VisionTypeChooseDialog(this, new VisionTypeChooseDialog.DialogCallBack() {
            @Override
            public void getResultId(VisionTypeChooseDialog mDialog, int resultId) {
                // Each radio button id sets its eyeType code and uploads at once. With no choice a
                // toast is shown, and the dialog is dismissed in every case.
                switch (resultId) {
                    case R.id.rb_with_glasses:
                        eyeType = 1;
                        httpPut();
                        break;
                    case R.id.rb_without_glasses:
                        eyeType = 0;
                        httpPut();
                        break;
                    case R.id.rb_plastic_glass:
                        eyeType = 2;
                        httpPut();
                        break;
                    case R.id.rb_surgical_correction:
                        eyeType = 3;
                        httpPut();
                        break;
                    case R.id.rb_contact_lenses:
                        eyeType = 4;
                        httpPut();
                        break;
                    default:
                        ToastUtils.showToast(getResources().getString(R.string.note_choose_one));
                        break;
                }
                mDialog.dismiss();
            }
        }).show();
    }

    void httpPut() {
        // A fast repeated tap is dropped here, before any dialog or request.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        // With both naked-eye values filled, the upload goes out with whatever skip reason
        // DataCenter holds. Otherwise the user must confirm sending incomplete data.
        if (!TextUtils.isEmpty(left_luoyan) && !TextUtils.isEmpty(right_luoyan)) {
            visionCheckResultPresenter.putEyeCheckResult(eyeType,
                    DataCenter.getInstance().getCurrentStudentIdCard(),
                    DataCenter.getInstance().getCurrentScreenMachine(),
                    left_luoyan,
                    right_luoyan,
                    left_jiaozheng,
                    right_jiaozheng,
                    DataCenter.getInstance().getVisionUnCheckReason()
            );
        } else {
            ReminderDialog.getConfirmCancelDialog(this,
                    getResources().getString(R.string.txt_ts),
                    getResources().getString(R.string.reminder_data_invalid),
                    (dialog, which) -> {
                        // Without a stored reason, a reason dialog asks for one. Empty input keeps
                        // it open with a toast. The entered text is stored in DataCenter before
                        // submitValue, so later uploads reuse it.
                        if (TextUtils.isEmpty(DataCenter.getInstance().getVisionUnCheckReason())) {
                            final VisionTypeChooseDialog reasonDialog = new VisionTypeChooseDialog(this, new VisionTypeChooseDialog.DialogCallBack() {
                                @Override
                                public void getResultId(VisionTypeChooseDialog mDialog, int resultId) {
                                    String unCheckReason = mDialog.getInputString();
                                    if (TextUtils.isEmpty(unCheckReason)) {
                                        ToastUtils.showToast(getResources().getString(R.string.text_remind_input_reason));
                                        return;
                                    }
                                    DataCenter.getInstance().setVisionUnCheckReason(unCheckReason);
                                    submitValue();
                                    mDialog.dismiss();
                                }
                            });
                            reasonDialog.show();
                            // onlyShowReason is called after show so the dialog displays only the
                            // reason input.
                            reasonDialog.onlyShowReason();
                        } else {
                            submitValue();
                        }
                    });
        }
    }

    private void submitValue() {

        // Empty naked-eye values are sent as "-1", so left "" and right "4.8" go out as "-1" and
        // "4.8". Corrected values are sent as they are, empty or not.
        if (TextUtils.isEmpty(left_luoyan)) {
            left_luoyan = "-1";
        }

        if (TextUtils.isEmpty(right_luoyan)) {
            right_luoyan = "-1";
        }
        visionCheckResultPresenter.putEyeCheckResult(eyeType,
                DataCenter.getInstance().getCurrentStudentIdCard(),
                DataCenter.getInstance().getCurrentScreenMachine(),
                left_luoyan,
                right_luoyan,
                left_jiaozheng,
                right_jiaozheng,
                DataCenter.getInstance().getVisionUnCheckReason());
    }

    public QMUIDialog showMsg() {
        // Cancel only closes the dialog. Submit re-runs the range check through checkIsCanHttpPut
        // before closing it.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(Utils.getApp().getResources().getString(R.string.txt_ts))
                .setMessage(Utils.getApp().getResources().getString(R.string.txt_toconfirm))
                .addAction(new QMUIDialogAction(Utils.getApp().getResources().getString(R.string.text_cancel), (dialog, index) -> {
                    dialog.dismiss();
                }))
                .addAction(new QMUIDialogAction(Utils.getApp().getResources().getString(R.string.setting_eyes_submit), (dialog, index) -> {
                    checkIsCanHttpPut();
                    dialog.dismiss();
                }));
        return builder.show();
    }

    private void setEyeSightModel() {
        setVision();
        // The record pairs the four refreshed strings with the student's id card, screen time and
        // DataCenter's glass values. It is tagged with the screen machine name as device name and
        // DataCenter's device type as device number.
        eyeSightModel = new EyeSightModel(right_luoyan, left_luoyan, right_jiaozheng, left_jiaozheng,
                mStudentModel.getIdCard(),
                mStudentModel.getScreenTime(),
                DataCenter.getInstance().getGlassLeft(),
                DataCenter.getInstance().getGlassRight());
        eyeSightModel.setDeviceName(DataCenter.getInstance().getCurrentScreenMachine());
        eyeSightModel.setDeviceNo(DataCenter.getInstance().getDeviceType());
        mEySightModels.clear();
        mEySightModels.add(eyeSightModel);
    }
    private void setVision(){
        // The "or" fields are the right eye and the "ol" fields the left eye, for both naked-eye
        // (uvca) and corrected (vcc) vision.
        right_luoyan = etOrUvca.getText().toString();
        left_luoyan = etOlUcva.getText().toString();
        right_jiaozheng = etOrVcc.getText().toString();
        left_jiaozheng = etOlVcc.getText().toString();
    }

    @Override
    public void showLoading() {
        // Each call builds a new loading dialog from the shared builder and keeps only the newest
        // one. hideLoading dismisses that one and needs showLoading to have run first.
        mQmuiTipDialog = mQmuiTipDialogBuilder
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getResources().getString(R.string.txt_putting))
                .create(true);
        mQmuiTipDialog.setCanceledOnTouchOutside(true);
        mQmuiTipDialog.show();
    }

    @Override
    public void hideLoading() {
        mQmuiTipDialog.dismiss();
    }

    @Override
    public void showMessage(final String msg) {
        //非主线程时切到主线程显示
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(msg);
                }
            });
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void saveEyesData() {
        // Each call puts this screen's one record in mEySightModels before it is saved with the
        // student.
        setEyeSightModel();
        // The chosen eyeType is stored as the student's glass type, and the screen type is set so
        // the student counts as vision-checked before the database write.
        mStudentModel.setGlassType(eyeType);
        mStudentModel.addEyeSightModels(mEySightModels);

        mStudentModel.addEyeSeModel(eyeSeModel);
        mStudentModel.setScreenType(DBCenter.TYPE_VISION);//设置已检查状态
        // On success the screen closes after a toast.
        boolean isSaveSuccess = DBCenter.getInstance().saveStudentEyeSightInfo(mStudentModel);
        LogUtils.d("saveStudentEyesInfo : " + isSaveSuccess + " mStudentModel : " + mStudentModel);
        if (isSaveSuccess) {
            ToastUtils.showToast(getResources().getString(R.string.remind_save_success));
            finish();
        } else {
            // The failed record is taken back, so saving again stores it once.
            mStudentModel.removeEyeSightModel(eyeSightModel);
        }
    }

    @Override
    public void showRemind(String reminder) {
        // The dialog's single action closes the dialog and then this screen.
        new ReminderTwoActionDialog(this, new ReminderTwoActionDialog.DialogCallBack() {
            @Override
            public void getResult(ReminderTwoActionDialog mDialog) {
                mDialog.dismiss();
                finish();
            }
        }).setContent(reminder).show();
    }

    private boolean isInSection(String s) {
        boolean isVisionTypeDown4 = DataCenter.getInstance().isVisionTypeDown4();
        // An empty string counts as valid, so optional fields do not block submission.
        if (!StringUtils.isEmpty(s)) {

            // The pattern accepts digits with at most one decimal digit, so "4.8" and "5" match
            // but "4.85", ".5" and "5." do not.
            String regex = "^[0-9]+([.][0-9]{1}){0,1}$";
            if (Pattern.matches(regex, s)) {
                // A value from 4.0 to 5.3 always passes, and when isVisionTypeDown4() is true any
                // well-formed value up to 5.3 passes. For example, "3.8" passes only with that flag
                // set, "4.0" passes either way, and "6.0" never does.
                if ((Float.parseFloat(s) >= 4f || isVisionTypeDown4) && Float.parseFloat(s) <= 5.3f) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private void showDialog(final EditText editText) {
        VisionChooseDialog dialog = new VisionChooseDialog(this, new VisionChooseDialog.ChooseCallBack() {
            @Override
            public void getResult(VisionChooseDialog mDialog, String visionValue) {
                String value = visionValue;
                // Choosing the picker's text_null entry clears the field instead of writing that
                // text into it.
                if (TextUtils.equals(visionValue, getResources().getString(R.string.text_null))) {
                    value = "";
                }
                editText.setText(value);
                mDialog.dismiss();
            }
        });
        // The window padding is removed and the width set to MATCH_PARENT before show, so the
        // picker spans the screen width.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    private boolean isAiweishi() {
        String currentScreenMachine = DataCenter.getInstance().getCurrentScreenMachine();
        // Returns true whenever the machine is the aiweishi type, which stops
        // onLifecycleOwnerBindPresenter from setting up the eye-online client. Without a stored
        // vision URL the QR prompt is shown; with one, the web result page opens with request code
        // 2.
        if (TextUtils.equals(currentScreenMachine, getResources().getString(R.string.machine_aiweishi))) {
            String visionUrl = DataCenter.getInstance().getVisionUrl();
            LogUtils.d("visionUrl : " + visionUrl);
            if (TextUtils.isEmpty(visionUrl)) {
                remindGetAwsInfoAndQrCode();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, VisionCheckResultWebActivity.class);
                startActivityForResult(intent, 2);
            }
            return true;
        }
        return false;
    }

    private void remindGetAwsInfoAndQrCode() {
        QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(getResources().getString(R.string.reminder_get_aws_info))
                .create(true);
        tipDialog.setCanceledOnTouchOutside(true);
        // Dismissing the tip in any way, including a touch outside, opens the QR scanner.
        tipDialog.setOnDismissListener(dialog -> toZxingActivity());
        tipDialog.show();
    }

    private void toZxingActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("TOWHICH", -1);//表示从哪到哪
        Intent mIntent = new Intent();
        mIntent.setClass(this, ZxingCheckActivity.class);
        mIntent.putExtras(bundle);
        // The scanner is started without a result code. The bus subscription in onInit reruns
        // isAiweishi when an AiweishiVisionBusEntity event arrives.
        startActivity(mIntent);
    }
}
