/*
 * Shows one student's eye-check details: the student arrives in the launching Intent as a
 * Parcelable under "STUDENT_MODEL", and its id card is used to query DBCenter for three record
 * lists. The first record of each list fills the matching right-eye and left-eye text views. A
 * value that is null or empty is shown as the txt_empty_value string. A list that is null or empty
 * leaves its views with their layout text. onInit reads the bound view fields, so it must run only
 * after they are bound.
 */
package com.elsania.eyehealth.vision;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.EyeModel;
import com.elsania.device.db.models.EyeSeModel;
import com.elsania.device.db.models.EyeSightModel;
import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.R;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

/**
 * Has no presenter: getPresenter returns null and the presenter-binding hook does nothing, so all
 * data loading happens directly inside onInit.
 */
public class VisionDetailActivity  extends BaseWrapperActivity {
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_student_name)
    TextView tvStudentName;
    @BindView(R.id.tv_student_class)
    TextView tvStudentClass;
    @BindView(R.id.tv_naked_eye_right)
    TextView tvNakedEyeRight;
    @BindView(R.id.tv_naked_eye_left)
    TextView tvNakedEyeLeft;
    @BindView(R.id.tv_corrected_eye_right)
    TextView tvCorrectedEyeRight;
    @BindView(R.id.tv_corrected_eye_left)
    TextView tvCorrectedEyeLeft;
    @BindView(R.id.tv_ball_right)
    TextView tvBallRight;
    @BindView(R.id.tv_ball_left)
    TextView tvBallLeft;
    @BindView(R.id.tv_pillar_right)
    TextView tvPillarRight;
    @BindView(R.id.tv_pillar_left)
    TextView tvPillarLeft;
    @BindView(R.id.tv_axis_right)
    TextView tvAxisRight;
    @BindView(R.id.tv_axis_left)
    TextView tvAxisLeft;
    @BindView(R.id.tv_pd)
    TextView tvPd;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_title_middle)
    TextView toolbarTitleMiddle;
    @BindView(R.id.civ_logo)
    ImageView civLogo;
    @Override
    public void onInit() {
        ImmersionBar.with(this).autoDarkModeEnable(true).init();
        civLogo.setImageResource(R.drawable.img_level);
        // Selects level 3 of the img_level drawable for the toolbar logo.
        civLogo.setImageLevel(3);
        // Replaces the default toolbar title with toolbar_title_middle, shown in white with the
        // check-detail text.
        toolbarTitle.setVisibility(View.GONE);
        toolbarTitleMiddle.setVisibility(View.VISIBLE);
        toolbarTitleMiddle.setTextColor(getResources().getColor(R.color.white));
        toolbarTitleMiddle.setText(getResources().getString(R.string.txt_check_detail));
        // May be null when the extra is missing; then only the toolbar setup above takes effect
        // and every data field keeps its layout text.
        StudentModel studentModel = getIntent().getParcelableExtra("STUDENT_MODEL");

        if (studentModel != null) {
            tvStudentName.setText(studentModel.getName());
            // txt_grade_class is a format string filled with the grade name and then the class
            // name, in that order.
            tvStudentClass.setText(getString(R.string.txt_grade_class,studentModel.getGradeName(),studentModel.getClazzName()));
            // 视力数据
            List<EyeSightModel> eyeSightModels = DBCenter.getInstance().getEyeSightModelByIdCard(studentModel.getIdCard());
            // All three lookups use the same id card, and each list is checked for null and
            // emptiness on its own. A missing record type therefore leaves only its own views
            // unfilled.
            List<EyeModel> eyeModels = DBCenter.getInstance().getEyeModelByIdCard(studentModel.getIdCard());
            List<EyeSeModel> eyeSeModels = DBCenter.getInstance().getEyeSeModelByIdCard(studentModel.getIdCard());
            if(eyeSightModels != null && !eyeSightModels.isEmpty()){
                // Only index 0 is shown, and any further records in the list are ignored.
                EyeSightModel eyeSightModel = eyeSightModels.get(0);
                // Example: a right value of null or "" shows txt_empty_value, while any other
                // string is shown as is, with no formatting or unit added.
                tvNakedEyeRight.setText(TextUtils.isEmpty(eyeSightModel.getRight_luoyan()) ? getString(R.string.txt_empty_value): eyeSightModel.getRight_luoyan());
                tvNakedEyeLeft.setText(TextUtils.isEmpty(eyeSightModel.getLeft_luoyan()) ? getString(R.string.txt_empty_value) :eyeSightModel.getLeft_luoyan());
                tvCorrectedEyeRight.setText(TextUtils.isEmpty(eyeSightModel.getRight_jiaozheng()) ? getString(R.string.txt_empty_value)  :eyeSightModel.getRight_jiaozheng());
                tvCorrectedEyeLeft.setText(TextUtils.isEmpty(eyeSightModel.getLeft_jiaozheng()) ? getString(R.string.txt_empty_value) :eyeSightModel.getLeft_jiaozheng());
            }
            // 散光数据
            if(eyeModels != null && !eyeModels.isEmpty()){
                EyeModel eyeModel = eyeModels.get(0);
                // The getters alternate between sides: R_ prefixed getters feed the right-eye
                // views and L_ prefixed ones feed the left-eye views, for s, c and a alike.
                tvBallRight.setText(TextUtils.isEmpty(eyeModel.getR_s()) ? getString(R.string.txt_empty_value) :eyeModel.getR_s());
                tvBallLeft.setText(TextUtils.isEmpty(eyeModel.getL_s()) ? getString(R.string.txt_empty_value) :eyeModel.getL_s());
                tvPillarRight.setText(TextUtils.isEmpty(eyeModel.getR_c()) ? getString(R.string.txt_empty_value) :eyeModel.getR_c());
                tvPillarLeft.setText(TextUtils.isEmpty(eyeModel.getL_c()) ? getString(R.string.txt_empty_value) :eyeModel.getL_c());
                tvAxisRight.setText(TextUtils.isEmpty(eyeModel.getR_a()) ? getString(R.string.txt_empty_value) :eyeModel.getR_a());
                tvAxisLeft.setText(TextUtils.isEmpty(eyeModel.getL_a()) ? getString(R.string.txt_empty_value) :eyeModel.getL_a());
            }
            // 瞳距
            if(eyeSeModels != null && !eyeSeModels.isEmpty()){
                EyeSeModel eyeSeModel = eyeSeModels.get(0);
                // A single value, not split by eye.
                tvPd.setText(TextUtils.isEmpty(eyeSeModel.getPd()) ? getString(R.string.txt_empty_value) :eyeSeModel.getPd());
            }
        }
    }

    /**
     * Layout resource used as this screen's content.
     */
    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_eyesight_detail;
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter exists, so callers of getPresenter must handle null.
        return null;
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    /**
     * Toolbar back button: runs the base handling first, then closes this screen.
     */
    @Override
    public void onLeftImageClick(View v) {
        super.onLeftImageClick(v);
        finish();
    }
}
