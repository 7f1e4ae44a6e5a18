/*
 * Screen for entering one student's refraction by hand and storing it. Entered values are pupil
 * distance, plus sphere, cylinder and axis for each eye. onInit restricts the input fields when
 * the current screening machine is the hand-entry one, shows the current student from DataCenter,
 * and prepares a loading dialog. Commit copies the field texts into the string fields through
 * resetData. If either sphere is empty it first asks for a reason through VisionTypeChooseDialog,
 * whose callback comes back to getResultId. saveVisualResult then parses and range-checks the
 * values, builds EyeModel and EyeSeModel records, attaches them to the student, and finishes only
 * if DBCenter reports success.
 */
package com.elsania.eyehealth.diopter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.util.LogUtils;
import com.elsania.common.util.ToastUtils;
import com.elsania.common.util.Utils;
import com.elsania.device.analysize.util.ParseNidekData;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.EyeSeModel;
import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.elsania.eyehealth.common.utils.ScreenUtil;
import com.elsania.eyehealth.common.utils.SoftKeyBoardListener;
import com.elsania.eyehealth.common.widget.DiopterChooseDialog;
import com.elsania.eyehealth.vision.VisionTypeChooseDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;

public class DiopterMoTingActivity extends BaseWrapperActivity implements VisionTypeChooseDialog.DialogCallBack {

    @BindView(R.id.tv_student_name)
    TextView tvStudentName;
    @BindView(R.id.tv_student_age)
    TextView tvStudentAge;
    @BindView(R.id.tv_student_class)
    TextView tvClass;
    @BindView(R.id.tv_student_grade)
    TextView tvGrade;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.cv_eye_sight)
    CardView cvEye;
    @BindView(R.id.cv_pd)
    public CardView cvPd;

    @BindView(R.id.et_pd_value)
    public EditText etPdValue;
    @BindView(R.id.tv_right_eye_d_value)
    public TextView tvRightS;
    @BindView(R.id.tv_right_eye_ast_d_value)
    public TextView tvRightC;
    @BindView(R.id.tv_right_eye_ast_axial_value)
    public TextView tvRightA;
    @BindView(R.id.tv_left_eye_d_value)
    public TextView tvLeftS;
    @BindView(R.id.tv_left_eye_ast_d_value)
    public TextView tvLeftC;
    @BindView(R.id.tv_left_eye_ast_axial_value)
    public TextView tvLeftA;

    private String pd; // 瞳距
    private String rightEyeD; // 右眼球镜
    private String rightAstD; // 右眼柱镜
    private String rightAstAxial; // 右眼轴位
    private String leftEyeD;  // 左眼球镜
    private String leftAstD; // 左眼柱镜
    private String leftAstAxial; // 左眼轴位

    private StudentModel mStudentModel;
    private QMUITipDialog loadingDialog;


    private String unCheckReason; // 未检原因
    /**
     * True when the current screening machine string equals the hand-entry machine resource. Only
     * then are the input filters and the numeric range checks applied.
     */
    private boolean isDiopterHand = true;

    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_mo_ting;
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    @Override
    public void onInit() {
        isDiopterHand = TextUtils.equals(DataCenter.getInstance().getCurrentScreenMachine(),getResources().getString(R.string.machine_diopter_hand));

        if (isDiopterHand) {
            // Pupil distance accepts at most two unsigned digits, so values run from 0 to 99.
            etPdValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            etPdValue.setKeyListener(new DigitsKeyListener(false, false)); // 只能输入数字
            etPdValue.requestFocus();

            tvRightS.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            // Sphere and cylinder accept signed decimals of up to five characters, such as "-12.5"
            // or "+3.25".
            tvRightS.setKeyListener(new DigitsKeyListener(true, true));

            tvLeftS.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            tvLeftS.setKeyListener(new DigitsKeyListener(true, true));

            tvRightC.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            tvRightC.setKeyListener(new DigitsKeyListener(true, true));

            tvLeftC.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            tvLeftC.setKeyListener(new DigitsKeyListener(true, true));

            // Axis accepts at most three unsigned digits. The 0–180 range itself is checked later
            // in saveVisualResult.
            tvRightA.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});  // 设置为 180 就是 3 位字符串
            tvRightA.setKeyListener(new DigitsKeyListener(false, false));

            tvLeftA.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            tvLeftA.setKeyListener(new DigitsKeyListener(false, false));
        }

        // Assumes DataCenter already holds a current student; the header fields are filled from it
        // once per onInit.
        mStudentModel = DataCenter.getInstance().getCurrentStudentModel();
        tvSchool.setText(mStudentModel.getSchool());
        tvStudentAge.setText(mStudentModel.getAge());
        tvClass.setText(mStudentModel.getClazzName());
        tvGrade.setText(mStudentModel.getGradeName());
        tvStudentName.setText(mStudentModel.getName());

        // Created here but not shown; showLoading and hideLoading toggle it. The false argument
        // keeps outside touches from closing it.
        loadingDialog = ReminderDialog.getLoadingDialog(this, QMUITipDialog.Builder.ICON_TYPE_LOADING, getResources().getString(R.string.reminder_upload), false);
        initKeyListener();
    }
    private void initKeyListener() {
        // Moves the eye-value card while the soft keyboard is open. On show its bottom margin
        // grows to 220dp. On hide all four margins go back to 16dp.
        SoftKeyBoardListener.setListener(DiopterMoTingActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height, int screenHeight) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cvEye.getLayoutParams();
                int left = ScreenUtil.getPxByDp(DiopterMoTingActivity.this, 16);
                int top = left;
                int right = left;
                int bottom = ScreenUtil.getPxByDp(DiopterMoTingActivity.this, 220);
                lp.setMargins(left, top, right, bottom);
                cvEye.setLayoutParams(lp);
            }

            @Override
            public void keyBoardHide(int height, int screenHeight) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cvEye.getLayoutParams();
                int left = ScreenUtil.getPxByDp(DiopterMoTingActivity.this, 16);
                int top = left;
                int right = left;
                int bottom = left;
                lp.setMargins(left, top, right, bottom);
                cvEye.setLayoutParams(lp);
            }
        });
    }

    /**
     * Opens the wheel picker for one text view. The picker's "none" entry, matched against the
     * text_null resource, is written as an empty string, so the field reads as not entered.
     */
    private void showDialog(TextView textView) {
        Dialog dialog = new DiopterChooseDialog(this, new DiopterChooseDialog.ChooseCallBack() {
            @Override
            public void getResult(DiopterChooseDialog dialog, String result) {
                if (TextUtils.equals(result, getResources().getString(R.string.text_null))) {
                    result = "";
                }
                textView.setText(result);
                dialog.dismiss();
            }
        });

        //去掉dialog默认padding
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置对话框的宽度为屏幕宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置对话框的高度为包裹内容
        window.setAttributes(lp);

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    @OnClick({R.id.btn_commit, R.id.title_rl_icon_back, 2131231381, 2131231318})
    public void onViewClicked(View view) {
        // Only the back and commit ids have cases here; any other bound id falls into default and
        // does nothing.
        switch (view.getId()) {
            case R.id.title_rl_icon_back:
                back();

                break;
            case R.id.btn_commit:
                inputReasonAndSave();
                break;
            default:
                break;
        }
    }


    /**
     * Copies trimmed field texts into the string fields. Both inputReasonAndSave and
     * saveVisualResult read those fields, so this must run before any save.
     */
    private void resetData() {
        pd = getText(etPdValue);
        leftEyeD = getText(tvLeftS);
        leftAstD = getText(tvLeftC);
        leftAstAxial = getText(tvLeftA);
        rightEyeD = getText(tvRightS);
        rightAstD = getText(tvRightC);
        rightAstAxial = getText(tvRightA);
    }

    private void inputReasonAndSave() {
        resetData();
        // An empty left or right sphere needs an un-checked reason before saving. The reason
        // dialog is shown, and saving continues from getResultId.
        if (leftEyeD.isEmpty() || rightEyeD.isEmpty()) {
            final VisionTypeChooseDialog dialog = new VisionTypeChooseDialog(this, this);
            dialog.show();
            dialog.onlyShowReason();
        } else {
            unCheckReason = null; // a reason given for a missing sphere does not go with a full one
            saveVisualResult();
        }
    }

    @Override
    public void getResultId(VisionTypeChooseDialog dialog, int id) {
        String reason = dialog.getInputString();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast(getResources().getString(R.string.text_remind_input_reason));
            return;
        }
        // The reason stays on the activity until a commit with both spheres clears it.
        unCheckReason = reason;
        saveVisualResult();
    }

    /**
     * 校验手动录入的验光数据，并保存到当前学生的筛查信息中
     */
    public void saveVisualResult() {
        // Every field defaults to 0 when left empty. For example, an empty left cylinder is stored
        // as "0.0" and an empty axis as "0". Pupil distance is parsed only in hand-entry mode, so
        // other modes always store "0".
        Integer pdValue = 0;
        if (isDiopterHand && !TextUtils.isEmpty(pd)) {
            try {
                // Any parse failure shows a format toast and returns before anything is attached
                // to the student. Each field is checked in order, so only the first bad field is
                // reported.
                pdValue = Integer.parseInt(pd);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("瞳距数据格式有误");
                return;
            }
        }

        Float sphericalMirrorLeft = 0.0f;
        if (!TextUtils.isEmpty(leftEyeD)) {
            try {
                sphericalMirrorLeft = Float.parseFloat(leftEyeD);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("球镜数据格式有误");
                return;
            }
        }

        // Range checks run only in hand-entry mode. A sphere of 20.5 or -21 stops the save, while
        // exactly 20 or -20 passes.
        if (isDiopterHand && sphericalMirrorLeft != null && (sphericalMirrorLeft > 20 || sphericalMirrorLeft < -20)) {
            ToastUtils.showToast("球镜数值超出范围，范围必须在“-20 至 +20”之间");
            return;
        }

        Float sphericalMirrorRight = 0.0f;
        if (!TextUtils.isEmpty(rightEyeD)) {
            try {
                sphericalMirrorRight = Float.parseFloat(rightEyeD);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("球镜数据格式有误");
                return;
            }
        }

        if (isDiopterHand && sphericalMirrorRight != null && (sphericalMirrorRight > 20 || sphericalMirrorRight < -20)) {
            ToastUtils.showToast("球镜数值超出范围，范围必须在“-20 至 +20”之间");
            return;
        }

        Float leftCylindricalMirrorValue = 0.0f;
        if (!TextUtils.isEmpty(leftAstD)) {
            try {
                leftCylindricalMirrorValue = Float.parseFloat(leftAstD);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("柱镜数据格式有误");
                return;
            }
        }

        if (isDiopterHand && leftCylindricalMirrorValue != null && (leftCylindricalMirrorValue > 20 || leftCylindricalMirrorValue < -20)) {
            ToastUtils.showToast("柱镜数值超出范围，范围必须在“-20 至 +20”之间");
            return;
        }

        Float rightCylindricalMirrorValue = 0.0f;
        if (!TextUtils.isEmpty(rightAstD)) {
            try {
                rightCylindricalMirrorValue = Float.parseFloat(rightAstD);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("柱镜数据格式有误");
                return;
            }
        }
        if (isDiopterHand && rightCylindricalMirrorValue != null && (rightCylindricalMirrorValue > 20 || rightCylindricalMirrorValue < -20)) {
            ToastUtils.showToast("柱镜数值超出范围，范围必须在“-20 至 +20”之间");
            return;
        }

        Integer leftAxisPosition = 0;
        if (!TextUtils.isEmpty(leftAstAxial)) {
            try {
                leftAxisPosition = Integer.parseInt(leftAstAxial);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("轴位数据格式有误");
                return;
            }
        }
        // Axis must lie in 0–180 inclusive; 181 is rejected. Negative input cannot be typed in
        // hand mode because the key listener is unsigned.
        if (isDiopterHand && leftAxisPosition != null && (leftAxisPosition > 180 || leftAxisPosition < 0)) {
            ToastUtils.showToast("轴位数值超出范围，范围必须在“0 至 180”之间");
            return;
        }

        Integer rightAxisPosition = 0;
        if (!TextUtils.isEmpty(rightAstAxial)) {
            try {
                rightAxisPosition = Integer.parseInt(rightAstAxial);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("轴位数据格式有误");
                return;
            }
        }

        if (isDiopterHand && rightAxisPosition != null && (rightAxisPosition > 180 || rightAxisPosition < 0)) {
            ToastUtils.showToast("轴位数值超出范围，范围必须在“0 至 180”之间");
            return;
        }


        // Spherical equivalents come from ParseNidekData.getSe, called with the cylinder string
        // first and the sphere string second. The strings come from Float concatenation, so -1.25f
        // becomes "-1.25".
        float leftSe = ParseNidekData.getSe(leftCylindricalMirrorValue + "", sphericalMirrorLeft + "").floatValue();
        float rightSe = ParseNidekData.getSe(rightCylindricalMirrorValue + "", sphericalMirrorRight + "").floatValue();

        try {
            StudentModel currentStudentModel = DataCenter.getInstance().getCurrentStudentModel();

            EyeModel eyeModel = new EyeModel();
            // Values are stored as strings built by concatenation. Both the detailed EyeModel and
            // the summary EyeSeModel carry the same id card, SE values and pupil distance.
            eyeModel.setAverageValue(true);
            eyeModel.setIdCard(currentStudentModel.getIdCard());
            eyeModel.setL_a(leftAxisPosition + "");
            eyeModel.setL_c(leftCylindricalMirrorValue + "");
            eyeModel.setL_s(sphericalMirrorLeft + "");
            eyeModel.setR_a(rightAxisPosition + "");
            eyeModel.setR_c(rightCylindricalMirrorValue + "");
            eyeModel.setR_s(sphericalMirrorRight + "");
            eyeModel.setPd(pdValue + "");
            eyeModel.setL_se(leftSe + "");
            eyeModel.setR_se(rightSe + "");

            EyeSeModel eyeSeModel = new EyeSeModel();
            eyeSeModel.setIdCard(currentStudentModel.getIdCard());
            eyeSeModel.setL_se(leftSe + "");
            eyeSeModel.setR_se(rightSe + "");
            eyeSeModel.setPd(pdValue + "");


            // Null when both spheres were entered, because inputReasonAndSave clears it on that
            // path.
            eyeModel.setUnCheckReason(unCheckReason);  // 如果不存在则为null

            eyeModel.setScreenMachine(DataCenter.getInstance().getCurrentScreenMachine());
            eyeModel.setDeviceNo("shoudong");
            ArrayList<EyeModel> eyeModels = new ArrayList<>();
            eyeModels.add(eyeModel);
            // The records are attached to the shared current student before the store call, which
            // is why the failure branch below has to detach them again.
            currentStudentModel.addEyeModels(eyeModels);
            currentStudentModel.addEyeSeModel(eyeSeModel);
            currentStudentModel.setScreenType(DBCenter.TYPE_DIOPTER);

            // The screen closes only when the store call returns true. A false return shows no
            // message and takes this attempt's rows off the student again, so a retry stores them
            // once; an exception shows the save-failure toast.
            if (DBCenter.getInstance().saveStudentScreenInfo(currentStudentModel)) {
                ToastUtils.showToast(getResources().getString(R.string.remind_save_success));
                finish();
            } else {
                currentStudentModel.removeEyeModel(eyeModel);
                currentStudentModel.removeEyeSeModel(eyeSeModel);
            }
        } catch (Exception e) {
            // Any exception, including one from the store call, lands here. The rows attached
            // above are not detached on this path.
            ToastUtils.showToast(getResources().getString(R.string.remind_save_fail));
            LogUtils.d("saveVisualResult e : " + e);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Leaves at once if any of the six eye fields is empty; pupil distance is not checked. Only
     * when all six are filled does it ask for confirmation, and confirming finishes the screen.
     */
    private void back() {
        String leftEyeDStr = getText(tvLeftS);
        String leftAstDStr = getText(tvLeftC);
        String leftAstAxialStr = getText(tvLeftA);
        String rightEyeDStr = getText(tvRightS);
        String rightAstDStr = getText(tvRightC);
        String rightAstAxialStr = getText(tvRightA);

        if (TextUtils.isEmpty(leftEyeDStr) || TextUtils.isEmpty(leftAstDStr) || TextUtils.isEmpty(leftAstAxialStr)
                || TextUtils.isEmpty(rightEyeDStr) || TextUtils.isEmpty(rightAstDStr) || TextUtils.isEmpty(rightAstAxialStr)) {
            finish();
            return;
        }
        ReminderDialog.getConfirmCancelDialog(this, getResources().getString(R.string.txt_ts), getResources().getString(R.string.reminder_data_un_upload),
                (dialog, index) -> {
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public Activity getActivityContext() {
        return this;
    }

    public Fragment getFragmentContext() {
        return null;
    }

    /**
     * Shows the dialog created in onInit, so onInit must have run first.
     */
    public void showLoading() {
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Null or empty messages are only logged. Otherwise the toast is shown on the main thread,
     * posted through runOnUiThread when called from another looper.
     */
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
     * Trims so that input of only spaces counts as empty in every emptiness check.
     */
    private String getText(TextView tv) {
        return tv.getText().toString().trim();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

}
