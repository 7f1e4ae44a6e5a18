/*
 * Looks up the activity's views by id and stores them in its package-private fields, as
 * ButterKnife bindings do. Taps on the five clickable buttons (both measure buttons, both eye
 * buttons and save) are routed to onViewClicked. The constructor does every lookup at once and
 * keeps each clickable view, so unbind can remove its listener later. unbind then clears every
 * field, and it may run only once per binding.
 */
package com.elsania.eyehealth.vision;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

/**
 * Holds the target and the five clickable views from construction until unbind.
 */
public class VisionSelectResultActivity_ViewBinding implements Unbinder {
    private VisionSelectResultActivity target;

    private View viewRight;

    private View viewSave;

    private View viewLeft;

    private View viewModelGlass;

    private View viewModelVision;

    /**
     * This form looks views up in the window's decor view, so it must run after the activity's
     * content view is set.
     */
    public VisionSelectResultActivity_ViewBinding(VisionSelectResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VisionSelectResultActivity_ViewBinding(final VisionSelectResultActivity target,
            View source) {
        this.target = target;

        // Reused for each clickable view: it is found, cast into the target field, then kept for
        // unbind.
        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or has another type;
        // the quoted text names the field in that message.
        target.civLogo = Utils.findRequiredViewAsType(source, R.id.civ_logo, "field 'civLogo'", ImageView.class);
        target.rlLogo = Utils.findRequiredViewAsType(source, R.id.rl_logo, "field 'rlLogo'", RelativeLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbarTitleMiddle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_middle, "field 'toolbarTitleMiddle'", TextView.class);
        target.tvBleName = Utils.findRequiredViewAsType(source, R.id.tv_ble_name, "field 'tvBleName'", TextView.class);
        target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'imgMore'", ImageView.class);
        target.rlMore = Utils.findRequiredViewAsType(source, R.id.rl_more, "field 'rlMore'", RelativeLayout.class);
        target.rlTitleContainer = Utils.findRequiredViewAsType(source, R.id.rl_title_container, "field 'rlTitleContainer'", RelativeLayout.class);
        target.baseToolbar = Utils.findRequiredViewAsType(source, R.id.base_toolbar, "field 'baseToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.btn_model_vision, "field 'btnModelVision' and method 'onViewClicked'");
        target.btnModelVision = Utils.castView(view, R.id.btn_model_vision, "field 'btnModelVision'", Button.class);
        viewModelVision = view;
        // ButterKnife's debouncing listener drops a tap that arrives while an earlier one is still
        // pending, then forwards the view to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Same wiring as the vision button; onViewClicked tells the buttons apart by view id.
        view = Utils.findRequiredView(source, R.id.btn_model_glass, "field 'btnModelGlass' and method 'onViewClicked'");
        target.btnModelGlass = Utils.castView(view, R.id.btn_model_glass, "field 'btnModelGlass'", Button.class);
        viewModelGlass = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
        target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
        viewLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
        target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
        viewRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The result views and grids get no listener here; grid taps reach the activity through
        // the adapters.
        target.tvResultVision = Utils.findRequiredViewAsType(source, R.id.tv_result_vision, "field 'tvResultVision'", TextView.class);
        target.llModelVision = Utils.findRequiredViewAsType(source, R.id.ll_model_vision, "field 'llModelVision'", LinearLayout.class);
        target.tvResultGlass = Utils.findRequiredViewAsType(source, R.id.tv_result_glass, "field 'tvResultGlass'", TextView.class);
        target.llModelGlass = Utils.findRequiredViewAsType(source, R.id.ll_model_glass, "field 'llModelGlass'", LinearLayout.class);
        target.rvVision = Utils.findRequiredViewAsType(source, R.id.rv_vision, "field 'rvVision'", RecyclerView.class);
        target.rvReason = Utils.findRequiredViewAsType(source, R.id.rv_reason, "field 'rvReason'", RecyclerView.class);
        // Save shares the onViewClicked handler, which also applies its own fast-click check.
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining lookups are plain fields with no listener, so no view is kept for them.
        target.tvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tvStudentName'", TextView.class);
        target.imgDiopterSchbg = Utils.findRequiredViewAsType(source, R.id.img_diopter_schbg, "field 'imgDiopterSchbg'", ImageView.class);
        target.tvIsUpToStandard = Utils.findRequiredViewAsType(source, R.id.tv_is_up_to_standard, "field 'tvIsUpToStandard'", TextView.class);
        target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
        target.tvStudentAge = Utils.findRequiredViewAsType(source, R.id.tv_student_age, "field 'tvStudentAge'", TextView.class);
        target.tvStudentGrade = Utils.findRequiredViewAsType(source, R.id.tv_student_grade, "field 'tvStudentGrade'", TextView.class);
        target.tvStudentClass = Utils.findRequiredViewAsType(source, R.id.tv_student_class, "field 'tvStudentClass'", TextView.class);
        target.llModel = Utils.findRequiredViewAsType(source, R.id.ll_model, "field 'llModel'", LinearLayout.class);
        target.csParent = Utils.findRequiredViewAsType(source, R.id.cs_parent, "field 'csParent'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared, so a second unbind finds null
        // and throws instead of clearing twice.
        VisionSelectResultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the activity's references to its views once the bindings end.
        target.civLogo = null;
        target.rlLogo = null;
        target.toolbarTitle = null;
        target.toolbarTitleMiddle = null;
        target.tvBleName = null;
        target.imgMore = null;
        target.rlMore = null;
        target.rlTitleContainer = null;
        target.baseToolbar = null;
        target.btnModelVision = null;
        target.btnModelGlass = null;
        target.btnLeft = null;
        target.btnRight = null;
        target.tvResultVision = null;
        target.llModelVision = null;
        target.tvResultGlass = null;
        target.llModelGlass = null;
        target.rvVision = null;
        target.rvReason = null;
        target.btnSave = null;
        target.tvStudentName = null;
        target.imgDiopterSchbg = null;
        target.tvIsUpToStandard = null;
        target.tvSchool = null;
        target.tvStudentAge = null;
        target.tvStudentGrade = null;
        target.tvStudentClass = null;
        target.llModel = null;
        target.csParent = null;

        // Each listener is removed before its view is dropped, so a later tap cannot reach
        // onViewClicked on the unbound target.
        viewModelVision.setOnClickListener(null);
        viewModelVision = null;
        viewModelGlass.setOnClickListener(null);
        viewModelGlass = null;
        viewLeft.setOnClickListener(null);
        viewLeft = null;
        viewRight.setOnClickListener(null);
        viewRight = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}
