/*
 * Lets a user record one student's vision test. Two button pairs choose the measure (vision or
 * glass) and the eye (left or right). A tap in either grid, values or reasons, writes that item's
 * text into whichever of four result strings the pairs point at. Both result lines are then
 * redrawn with the values enlarged. Save needs both vision values. It appends a record to the
 * current student from DataCenter and stores the student through DBCenter. Leaving with both
 * vision values set asks for confirmation first.
 */
package com.elsania.eyehealth.vision;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.util.ButtonUtils;
import com.elsania.common.util.ToastUtils;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.EyeSightModel;
import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the adapter child-click callback so that taps in both grids arrive at
 * onItemChildClick.
 */
public class VisionSelectResultActivity extends BaseWrapperActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * There is no presenter, so this returns null and onLifecycleOwnerBindPresenter does nothing.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int onCreateRootView(Bundle savedInstanceState) {
        return R.layout.activity_vision_select_result;
    }

    @Override
    public void onInit() {
        ImmersionBar.with(this).autoDarkModeEnable(true).init();
        // 设置等级标识
        civLogo.setImageResource(R.drawable.img_level);
        // Level 3 picks one layer of the img_level drawable; which image that is depends on the
        // resource.
        civLogo.setImageLevel(3);

        toolbarTitle.setVisibility(View.GONE);
        toolbarTitleMiddle.setVisibility(View.VISIBLE);
        toolbarTitleMiddle.setTextColor(getResources().getColor(R.color.white));
        toolbarTitleMiddle.setText(getResources().getString(R.string.eyes_check_result));
        // The defaults, vision measure and left eye, must be set before setVisionData, because it
        // dereferences both selector fields. Passing the empty string leaves visionLeft empty and
        // draws both result lines with blank values.
        vModelSelect = btnModelVision;
        vEyeSelect = btnLeft;
        btnModelVision.setSelected(true);
        btnLeft.setSelected(true);
        setVisionData("");
        // The value list is chosen once, here, so a later change of this DataCenter flag does not
        // reach an open screen.
        if (DataCenter.getInstance().isVisionTypeDown4()) {
            eyesights = Arrays.asList(getResources().getStringArray(R.array.eyesight_down));
        } else {
            eyesights = Arrays.asList(getResources().getStringArray(R.array.eyesight));
        }
        eyeReason = Arrays.asList(getResources().getStringArray(R.array.vision_reason));
        mVisionSelectAdapter = new VisionSelectAdapter(R.layout.item_eye_select, eyesights);
        mEyeReasonAdapter = new VisionSelectAdapter(R.layout.item_eye_select, eyeReason);
        // Values are laid out 4 per row and reasons 5 per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        GridLayoutManager reasonManager = new GridLayoutManager(this, 5);
        // Both adapters report to this activity; onItemChildClick tells them apart by comparing
        // the adapter.
        mVisionSelectAdapter.setOnItemChildClickListener(this);
        rvVision.setLayoutManager(manager);
        rvVision.setAdapter(mVisionSelectAdapter);
        rvReason.setLayoutManager(reasonManager);
        rvReason.setAdapter(mEyeReasonAdapter);
        // Repaints the button texts after the default selection, so the chosen pair starts with
        // white text.
        changeBtnColor();
        mEyeReasonAdapter.setOnItemChildClickListener(this);
        mEyeReasonAdapter.setFirstSelect(false);

        // Needs a current student in DataCenter; the five detail views below are filled once and
        // not refreshed.
        final StudentModel studentModel = DataCenter.getInstance().getCurrentStudentModel();
        tvSchool.setText(studentModel.getSchool());
        tvStudentAge.setText(studentModel.getAge());
        tvStudentClass.setText(studentModel.getClazzName());
        tvStudentGrade.setText(studentModel.getGradeName());
        tvStudentName.setText(studentModel.getName());
    }

    /**
     * Replaced in onInit by the resource arrays, which Arrays.asList wraps as fixed-size lists.
     */
    private List<String> eyesights = new ArrayList<>();
    private List<String> eyeReason = new ArrayList<>();
    private VisionSelectAdapter mVisionSelectAdapter;
    private VisionSelectAdapter mEyeReasonAdapter;

    @OnClick({ R.id.btn_right, R.id.btn_left, R.id.btn_model_glass, R.id.btn_model_vision, R.id.btn_save })
    public void onViewClicked(View view) {
        // Every click, save included, goes through toggleSelect first; for save that only repaints
        // the buttons.
        toggleSelect(view.getId());
        switch (view.getId()) {
            case R.id.btn_right:
            case R.id.btn_left:
            case R.id.btn_model_glass:
            case R.id.btn_model_vision:
                break;
            case R.id.btn_save:
                if (!ButtonUtils.isFastClick()) {
                    // Only the two vision values are required; glass values may stay empty.
                    if (TextUtils.isEmpty(visionRight)
                        || TextUtils.isEmpty(visionLeft)) {
                        ReminderDialog.getTipRemindDialog(this,QMUITipDialog.Builder.ICON_TYPE_NOTHING
                                , getResources().getString(R.string.reminder_vision_lack));
                    } else {
                        save();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Success shows a toast and closes the screen. Failure keeps the screen open with its values,
     * so the user can save again.
     */
    private void saveResult(boolean isSuccess) {
        if (isSuccess) {
            ToastUtils.showToast(getResources().getString(R.string.remind_save_success));
            finish();
        } else {
            ToastUtils.showToast("保存失败");
        }
    }

    /**
     * The four results; which one a tap fills depends on the measure and eye buttons. They start
     * as "" so the TextUtils.isEmpty checks treat them as unset and the format strings get blanks.
     */
    private String visionRight = "";
    private String visionLeft = "";
    private String glassRight = "";
    private String glassLeft = "";

    private void save() {
        // An empty vision value is stored as "-1" in the record.
        if (TextUtils.isEmpty(visionRight)) {
            visionRight = "-1";
        }
        if (TextUtils.isEmpty(visionLeft)) {
            visionLeft = "-1";
        }
        // The current student is changed in place: glass type, uncheck reason and screen type 1
        // are set, the new record is appended, and the whole student is then saved. A failed
        // save takes the record back out.
        StudentModel studentModel = DataCenter.getInstance().getCurrentStudentModel();
        studentModel.setGlassType(DataCenter.getInstance().getEyeType());
        studentModel.setUnCheckReason(DataCenter.getInstance().getVisionUnCheckReason());
        studentModel.setScreenType(DBCenter.TYPE_VISION);
        // The record's time is the current epoch milliseconds, as a string.
        EyeSightModel eyeSightModel = new EyeSightModel(visionRight, visionLeft, glassRight, glassLeft,
                studentModel.getIdCard(),
                System.currentTimeMillis() + "", DataCenter.getInstance().getGlassLeft(), DataCenter.getInstance().getGlassRight());
        ArrayList<EyeSightModel> eyeSightModelList = new ArrayList<>();
        eyeSightModel.setDeviceName(DataCenter.getInstance().getCurrentScreenMachine());
        eyeSightModel.setDeviceNo(DataCenter.getInstance().getDeviceType());
        eyeSightModel.setUnCheckReason(DataCenter.getInstance().getVisionUnCheckReason());
        eyeSightModelList.add(eyeSightModel);
        studentModel.addEyeSightModels(eyeSightModelList);
        boolean result = DBCenter.getInstance().saveStudentEyeSightInfo(studentModel);
        if (!result) {
            // The failed record is taken back, so saving again stores it once.
            studentModel.removeEyeSightModel(eyeSightModel);
        }
        saveResult(result);
    }

    /**
     * The active eye button and measure button; setVisionData reads both to pick the target field.
     * They are set in onInit before first use.
     */
    private View vEyeSelect, vModelSelect;

    /**
     * Each pair works like a radio pair: selecting one button deselects its partner. Any other id,
     * such as save, leaves the selection as is but still repaints.
     */
    public void toggleSelect(int viewId) {
        if (viewId == R.id.btn_right) {
            btnRight.setSelected(true);
            btnLeft.setSelected(false);
            vEyeSelect = btnRight;
        } else if (viewId == R.id.btn_left) {
            btnRight.setSelected(false);
            btnLeft.setSelected(true);
            vEyeSelect = btnLeft;
        } else if (viewId == R.id.btn_model_glass) {
            btnModelGlass.setSelected(true);
            btnModelVision.setSelected(false);
            vModelSelect = btnModelGlass;
        } else if (viewId == R.id.btn_model_vision) {
            btnModelGlass.setSelected(false);
            btnModelVision.setSelected(true);
            vModelSelect = btnModelVision;
        }
        changeBtnColor();
    }

    private void changeBtnColor() {
        changeBtnTextColor(btnModelGlass);
        changeBtnTextColor(btnModelVision);
        changeBtnTextColor(btnLeft);
        changeBtnTextColor(btnRight);
    }

    /**
     * Handles taps in both grids. The tapped item becomes its adapter's selection and the other
     * grid's selection is cleared, so at most one item across both grids is selected. Tapping the
     * already selected item keeps it selected and writes its value again. Example: with glass and
     * right eye chosen, a tap on a value item stores its text in glassRight.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        View select;
        List<String> mDatas;
        if (adapter.equals(mVisionSelectAdapter)) {
            select = mVisionSelectAdapter.getSelect();
            mDatas = mVisionSelectAdapter.getData();
            cancelReasonSelect();
        } else {
            select = mEyeReasonAdapter.getSelect();
            mDatas = mEyeReasonAdapter.getData();
            cancelEyeSelect();
        }
        // The stored text comes from the adapter data at the tapped position, not from the view's
        // label.
        String data = mDatas.get(position);
        if (!view.equals(select)) {
            view.setSelected(true);
            if (select != null) {
                select.setSelected(false);
            }
            if (adapter.equals(mVisionSelectAdapter)) {
                mVisionSelectAdapter.setSelect(view);
            } else {
                mEyeReasonAdapter.setSelect(view);
            }
        }
        // The casts assume grid item views are Buttons. select is null on the first tap in a grid,
        // and changeBtnTextColor ignores null.
        changeBtnTextColor((Button) view);
        changeBtnTextColor((Button) select);
        setVisionData(data);
    }

    /**
     * Clears the value grid's selection and repaints it; called when a reason is tapped.
     */
    private void cancelEyeSelect() {
        View select = mVisionSelectAdapter.getSelect();
        if (select != null) {
            select.setSelected(false);
            changeBtnTextColor((Button) select);
            mVisionSelectAdapter.setSelect(null);
        }
    }

    /**
     * Clears the reason grid's selection and repaints it; called when a value is tapped.
     */
    private void cancelReasonSelect() {
        View select = mEyeReasonAdapter.getSelect();
        if (select != null) {
            select.setSelected(false);
            changeBtnTextColor((Button) select);
            mEyeReasonAdapter.setSelect(null);
        }
    }

    /**
     * These fields are package-private so VisionSelectResultActivity_ViewBinding can assign them
     * directly.
     */
    @BindView(R.id.btn_model_vision)
    Button btnModelVision;
    @BindView(R.id.btn_model_glass)
    Button btnModelGlass;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_result_vision)
    TextView tvResultVision;
    @BindView(R.id.ll_model_vision)
    LinearLayout llModelVision;
    @BindView(R.id.tv_result_glass)
    TextView tvResultGlass;
    @BindView(R.id.ll_model_glass)
    LinearLayout llModelGlass;
    @BindView(R.id.rv_vision)
    RecyclerView rvVision;
    @BindView(R.id.rv_reason)
    RecyclerView rvReason;
    @BindView(R.id.btn_save)
    Button btnSave;

    private void setVisionData(String data) {
        // "无" (none) clears the current value
        if (TextUtils.equals(data, "无")) {
            data = "";
        }
        // Example: with vision and right eye selected, data goes to visionRight; the other three
        // fields keep their values.
        if (vModelSelect.equals(btnModelVision)) {
            if (vEyeSelect.equals(btnLeft)) {
                visionLeft = data;
            } else {
                visionRight = data;
            }
        } else {
            if (vEyeSelect.equals(btnLeft)) {
                glassLeft = data;
            } else {
                glassRight = data;
            }
        }
        // Both lines are rebuilt from their format strings on every call, so spans from the
        // previous call are dropped.
        String resultGlass = getResources().getString(R.string.text_result_glass, glassLeft, glassRight);
        String resultVision = getResources().getString(R.string.text_result_vision, visionLeft, visionRight);
        SpannableString spGlass = new SpannableString(resultGlass);
        SpannableString spVision = new SpannableString(resultVision);
        tvResultGlass.setText(setRelativeSizeSpannable(spGlass, glassLeft, glassRight));
        tvResultVision.setText(setRelativeSizeSpannable(spVision, visionLeft, visionRight));
    }

    /**
     * Enlarges each non-empty value by 1.2 times. The left span starts just after the first colon
     * and the right span just after the last colon. Each covers the value's length plus one
     * character. If there is one colon, both spans land at the same place; if there is none, both
     * start at 0. Example: a colon at index 2 and a three-character left value give a span from 3
     * to 7.
     */
    public SpannableString setRelativeSizeSpannable(SpannableString spString, String left, String right) {
        if (spString != null) {
            if (!TextUtils.isEmpty(left)) {
                RelativeSizeSpan sizeSpanLeft = new RelativeSizeSpan(1.2f);
                int startLeft = spString.toString().indexOf(":") + 1;
                spString.setSpan(sizeSpanLeft, startLeft, startLeft + left.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (!TextUtils.isEmpty(right)) {
                RelativeSizeSpan sizeSpanRight = new RelativeSizeSpan(1.2f);
                int startRight = spString.toString().lastIndexOf(":") + 1;
                spString.setSpan(sizeSpanRight, startRight, startRight + right.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return spString;
    }

    /**
     * Selected buttons get white text and others black_font. Null is ignored, so callers may pass
     * an empty selection.
     */
    public void changeBtnTextColor(Button btn) {
        if (btn != null) {
            btn.setTextColor(
                    btn.isSelected() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.black_font));
        }
    }

    @BindView(R.id.civ_logo)
    ImageView civLogo;
    @BindView(R.id.rl_logo)
    RelativeLayout rlLogo;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_title_middle)
    TextView toolbarTitleMiddle;
    @BindView(R.id.tv_ble_name)
    TextView tvBleName;
    @BindView(R.id.img_more)
    ImageView imgMore;
    @BindView(R.id.rl_more)
    RelativeLayout rlMore;
    @BindView(R.id.rl_title_container)
    RelativeLayout rlTitleContainer;
    @BindView(R.id.base_toolbar)
    Toolbar baseToolbar;

    /**
     * With both vision values filled, the screen closes only when the dialog is confirmed;
     * otherwise it closes at once. super.onLeftImageClick runs first in both cases, with a null
     * view when called from onBackPressed.
     */
    @Override
    public void onLeftImageClick(View view) {
        super.onLeftImageClick(view);
        if (!TextUtils.isEmpty(visionLeft) && !TextUtils.isEmpty(visionRight)) {
            ReminderDialog.getConfirmCancelDialog(this, getResources().getString(R.string.txt_ts)
                    , getResources().getString(R.string.reminder_data_un_upload), (QMUIDialog dialog, int index) -> {
                        finish();
                    });
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key takes the toolbar back path, so filled values get the same leave prompt.
        onLeftImageClick(null);
    }

    @Override
    public void onLifecycleOwnerBindPresenter() {

    }

    /**
     * The school, age, grade, class and name views are filled from the current student in onInit.
     */
    @BindView(R.id.tv_student_name)
    TextView tvStudentName;
    @BindView(R.id.img_diopter_schbg)
    ImageView imgDiopterSchbg;
    @BindView(R.id.tv_is_up_to_standard)
    TextView tvIsUpToStandard;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.tv_student_age)
    TextView tvStudentAge;
    @BindView(R.id.tv_student_grade)
    TextView tvStudentGrade;
    @BindView(R.id.tv_student_class)
    TextView tvStudentClass;
    @BindView(R.id.ll_model)
    LinearLayout llModel;
    @BindView(R.id.cs_parent)
    ConstraintLayout csParent;
}
