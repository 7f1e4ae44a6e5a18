/*
 * Connects DiopterScreenActivity's fields to its layout and its three buttons to onViewClicked.
 * The constructor binds everything in one pass and stops at the first missing or mistyped view.
 * unbind clears the same fields in the same order and detaches the three listeners. The activity's
 * field names and types must match these assignments, so renaming a field there means changing it
 * here too.
 */
package com.elsania.eyehealth.diopter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

public class DiopterScreenActivity_ViewBinding implements Unbinder {
  private DiopterScreenActivity target;

  /**
   * Views kept only so that unbind can remove their click listeners.
   */
  private View viewTvSubmit;

  private View viewBtnSingle;

  private View viewBtnMulti;

  /**
   * Takes the decor view as the root, so call it only after the activity's content view is set.
   */
  public DiopterScreenActivity_ViewBinding(DiopterScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners below can call it; they hold it until unbind
   * removes them.
   */
  public DiopterScreenActivity_ViewBinding(final DiopterScreenActivity target, View source) {
    this.target = target;

    // Reused holder for views that need a listener and, for tv_submit, a typed field as well.
    View view;
    // A missing id throws IllegalStateException naming the field, such as imgSch, which points
    // straight at the layout mismatch.
    target.imgSch = Utils.findRequiredViewAsType(source, R.id.img_sch, "field 'imgSch'", ImageView.class);
    target.imgMsg = Utils.findRequiredViewAsType(source, R.id.img_msg, "field 'imgMsg'", ImageView.class);
    // These student summary ids are the same ones DiopterMoTingActivity binds, so renaming one in
    // the layouts affects both bindings.
    target.tvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tvStudentName'", TextView.class);
    target.tvStudentAge = Utils.findRequiredViewAsType(source, R.id.tv_student_age, "field 'tvStudentAge'", TextView.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_student_class, "field 'tvClass'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_student_grade, "field 'tvGrade'", TextView.class);
    // The student row container is bound as a LinearLayout; changing its type in the layout makes
    // this cast fail when binding.
    target.llStudentInfo = Utils.findRequiredViewAsType(source, R.id.ll_student_info, "field 'llStudentInfo'", LinearLayout.class);
    // Per-reading right-eye cells for readings 1 to 3, then the SE cell; the left-eye block below
    // has the same shape.
    target.tvRight1 = Utils.findRequiredViewAsType(source, R.id.tv_right_1, "field 'tvRight1'", TextView.class);
    target.tvRight2 = Utils.findRequiredViewAsType(source, R.id.tv_right_2, "field 'tvRight2'", TextView.class);
    target.tvRight3 = Utils.findRequiredViewAsType(source, R.id.tv_right_3, "field 'tvRight3'", TextView.class);
    target.tvRightSe = Utils.findRequiredViewAsType(source, R.id.tv_right_se, "field 'tvRightSe'", TextView.class);
    target.tvLeft1 = Utils.findRequiredViewAsType(source, R.id.tv_left_1, "field 'tvLeft1'", TextView.class);
    target.tvLeft2 = Utils.findRequiredViewAsType(source, R.id.tv_left_2, "field 'tvLeft2'", TextView.class);
    target.tvLeft3 = Utils.findRequiredViewAsType(source, R.id.tv_left_3, "field 'tvLeft3'", TextView.class);
    target.tvLeftSe = Utils.findRequiredViewAsType(source, R.id.tv_left_se, "field 'tvLeftSe'", TextView.class);
    // One mean cell per eye; the split Sph, Cyl and Axi mean cells are bound separately further
    // down.
    target.tvRightMeanValue = Utils.findRequiredViewAsType(source, R.id.tv_right_mean, "field 'tvRightMeanValue'", TextView.class);
    target.tvLeftMeanValue = Utils.findRequiredViewAsType(source, R.id.tv_left_mean, "field 'tvLeftMeanValue'", TextView.class);
    // line and line_t are bound as TextView, so in the layout they must be TextViews or
    // subclasses, not plain Views.
    target.tvLine = Utils.findRequiredViewAsType(source, R.id.line, "field 'tvLine'", TextView.class);
    target.lineT = Utils.findRequiredViewAsType(source, R.id.line_t, "field 'lineT'", TextView.class);
    target.diopterTitlePd = Utils.findRequiredViewAsType(source, R.id.diopter_title_pd, "field 'diopterTitlePd'", TextView.class);
    // Three ConstraintLayouts, the outer parent and two containers; if any of them is missing,
    // binding aborts.
    target.csContainer = Utils.findRequiredViewAsType(source, R.id.cs_container, "field 'csContainer'", ConstraintLayout.class);
    target.csContainerClass = Utils.findRequiredViewAsType(source, R.id.cs_container_class, "field 'csContainerClass'", ConstraintLayout.class);
    target.csParent = Utils.findRequiredViewAsType(source, R.id.cs_parent, "field 'csParent'", ConstraintLayout.class);
    // rlBottom must be a RelativeLayout, matching its declared field type.
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    // PD value text, separate from the diopter_title_pd heading bound above.
    target.tvDiopterPd = Utils.findRequiredViewAsType(source, R.id.tv_diopter_pd, "field 'tvDiopterPd'", TextView.class);
    // Column headers for the right-eye table, then the left eye, then the two side titles.
    target.diopterDataTitleSph = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_sph, "field 'diopterDataTitleSph'", TextView.class);
    target.diopterDataTitleCyl = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_cyl, "field 'diopterDataTitleCyl'", TextView.class);
    target.diopterDataTitleAxi = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_axi, "field 'diopterDataTitleAxi'", TextView.class);
    target.diopterDataTitleSphLeft = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_sph_left, "field 'diopterDataTitleSphLeft'", TextView.class);
    target.diopterDataTitleCylLeft = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_cyl_left, "field 'diopterDataTitleCylLeft'", TextView.class);
    target.diopterDataTitleAxiLeft = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_axi_left, "field 'diopterDataTitleAxiLeft'", TextView.class);
    target.diopterDataTitleLeft = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_left, "field 'diopterDataTitleLeft'", TextView.class);
    target.diopterDataTitleRight = Utils.findRequiredViewAsType(source, R.id.diopter_data_title_right, "field 'diopterDataTitleRight'", TextView.class);
    // Status text cell, bound like the others, with no listener.
    target.tvIsUpToStandard = Utils.findRequiredViewAsType(source, R.id.tv_is_up_to_standard, "field 'tvIsUpToStandard'", TextView.class);
    // Right-eye grid: one Sph, Cyl and Axi cell for each of readings 1 to 3, the mean and the SE
    // row, 15 in all.
    target.tvRight1Sph = Utils.findRequiredViewAsType(source, R.id.tv_right_1_sph, "field 'tvRight1Sph'", TextView.class);
    target.tvRight1Cyl = Utils.findRequiredViewAsType(source, R.id.tv_right_1_cyl, "field 'tvRight1Cyl'", TextView.class);
    target.tvRight1Axi = Utils.findRequiredViewAsType(source, R.id.tv_right_1_axi, "field 'tvRight1Axi'", TextView.class);
    target.tvRight2Sph = Utils.findRequiredViewAsType(source, R.id.tv_right_2_sph, "field 'tvRight2Sph'", TextView.class);
    target.tvRight2Cyl = Utils.findRequiredViewAsType(source, R.id.tv_right_2_cyl, "field 'tvRight2Cyl'", TextView.class);
    target.tvRight2Axi = Utils.findRequiredViewAsType(source, R.id.tv_right_2_axi, "field 'tvRight2Axi'", TextView.class);
    target.tvRight3Sph = Utils.findRequiredViewAsType(source, R.id.tv_right_3_sph, "field 'tvRight3Sph'", TextView.class);
    target.tvRight3Cyl = Utils.findRequiredViewAsType(source, R.id.tv_right_3_cyl, "field 'tvRight3Cyl'", TextView.class);
    target.tvRight3Axi = Utils.findRequiredViewAsType(source, R.id.tv_right_3_axi, "field 'tvRight3Axi'", TextView.class);
    target.tvRightMeanValueSph = Utils.findRequiredViewAsType(source, R.id.tv_right_mean_sph, "field 'tvRightMeanValueSph'", TextView.class);
    target.tvRightMeanValueCyl = Utils.findRequiredViewAsType(source, R.id.tv_right_mean_cyl, "field 'tvRightMeanValueCyl'", TextView.class);
    target.tvRightMeanValueAxi = Utils.findRequiredViewAsType(source, R.id.tv_right_mean_axi, "field 'tvRightMeanValueAxi'", TextView.class);
    // The SE row still gets Cyl and Axi cells, bound with the same pattern as the readings.
    target.tvRightSeSph = Utils.findRequiredViewAsType(source, R.id.tv_right_se_sph, "field 'tvRightSeSph'", TextView.class);
    target.tvRightSeCyl = Utils.findRequiredViewAsType(source, R.id.tv_right_se_cyl, "field 'tvRightSeCyl'", TextView.class);
    target.tvRightSeAxi = Utils.findRequiredViewAsType(source, R.id.tv_right_se_axi, "field 'tvRightSeAxi'", TextView.class);
    // The left-eye grid mirrors the right one cell for cell, so the two blocks must change
    // together.
    target.tvLeft1Sph = Utils.findRequiredViewAsType(source, R.id.tv_left_1_sph, "field 'tvLeft1Sph'", TextView.class);
    target.tvLeft1Cyl = Utils.findRequiredViewAsType(source, R.id.tv_left_1_cyl, "field 'tvLeft1Cyl'", TextView.class);
    target.tvLeft1Axi = Utils.findRequiredViewAsType(source, R.id.tv_left_1_axi, "field 'tvLeft1Axi'", TextView.class);
    target.tvLeft2Sph = Utils.findRequiredViewAsType(source, R.id.tv_left_2_sph, "field 'tvLeft2Sph'", TextView.class);
    target.tvLeft2Cyl = Utils.findRequiredViewAsType(source, R.id.tv_left_2_cyl, "field 'tvLeft2Cyl'", TextView.class);
    target.tvLeft2Axi = Utils.findRequiredViewAsType(source, R.id.tv_left_2_axi, "field 'tvLeft2Axi'", TextView.class);
    target.tvLeft3Sph = Utils.findRequiredViewAsType(source, R.id.tv_left_3_sph, "field 'tvLeft3Sph'", TextView.class);
    target.tvLeft3Cyl = Utils.findRequiredViewAsType(source, R.id.tv_left_3_cyl, "field 'tvLeft3Cyl'", TextView.class);
    target.tvLeft3Axi = Utils.findRequiredViewAsType(source, R.id.tv_left_3_axi, "field 'tvLeft3Axi'", TextView.class);
    target.tvLeftMeanValueSph = Utils.findRequiredViewAsType(source, R.id.tv_left_mean_sph, "field 'tvLeftMeanValueSph'", TextView.class);
    target.tvLeftMeanValueCyl = Utils.findRequiredViewAsType(source, R.id.tv_left_mean_cyl, "field 'tvLeftMeanValueCyl'", TextView.class);
    target.tvLeftMeanValueAxi = Utils.findRequiredViewAsType(source, R.id.tv_left_mean_axi, "field 'tvLeftMeanValueAxi'", TextView.class);
    target.tvLeftSeSph = Utils.findRequiredViewAsType(source, R.id.tv_left_se_sph, "field 'tvLeftSeSph'", TextView.class);
    target.tvLeftSeCyl = Utils.findRequiredViewAsType(source, R.id.tv_left_se_cyl, "field 'tvLeftSeCyl'", TextView.class);
    target.tvLeftSeAxi = Utils.findRequiredViewAsType(source, R.id.tv_left_se_axi, "field 'tvLeftSeAxi'", TextView.class);
    // tv_submit takes two steps: findRequiredView for the listener, then castView for the typed
    // field, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    // Stored so unbind can detach this listener; nulling the tvSubmit field alone would not unhook
    // it.
    viewTvSubmit = view;
    // Debounced, so a click that arrives before the previous one's re-enable pass is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_single and btn_multi have no fields; they are looked up here only for their click
    // listeners.
    view = Utils.findRequiredView(source, R.id.btn_single, "method 'onViewClicked'");
    viewBtnSingle = view;
    // All three listeners share onViewClicked, which must branch on the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, passed straight through.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_multi, "method 'onViewClicked'");
    viewBtnMulti = view;
    // If this lookup throws, the fields above stay assigned on the activity and no Unbinder is
    // returned.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the field be cleared before the views are released.
    DiopterScreenActivity target = this.target;
    // unbind is one-shot; a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used before any field is touched.
    this.target = null;

    // Every bound field is nulled, so the activity must not touch them after unbind.
    target.imgSch = null;
    target.imgMsg = null;
    target.tvStudentName = null;
    target.tvStudentAge = null;
    target.tvSchool = null;
    target.tvClass = null;
    target.tvGrade = null;
    target.llStudentInfo = null;
    // Per-reading and mean cells, in the same order as in the constructor.
    target.tvRight1 = null;
    target.tvRight2 = null;
    target.tvRight3 = null;
    target.tvRightSe = null;
    target.tvLeft1 = null;
    target.tvLeft2 = null;
    target.tvLeft3 = null;
    target.tvLeftSe = null;
    target.tvRightMeanValue = null;
    target.tvLeftMeanValue = null;
    target.tvLine = null;
    target.lineT = null;
    target.diopterTitlePd = null;
    target.csContainer = null;
    target.csContainerClass = null;
    // The layout containers and headers are nulled as well as the data cells.
    target.csParent = null;
    target.rlBottom = null;
    target.tvDiopterPd = null;
    target.diopterDataTitleSph = null;
    target.diopterDataTitleCyl = null;
    target.diopterDataTitleAxi = null;
    target.diopterDataTitleSphLeft = null;
    target.diopterDataTitleCylLeft = null;
    target.diopterDataTitleAxiLeft = null;
    target.diopterDataTitleLeft = null;
    target.diopterDataTitleRight = null;
    target.tvIsUpToStandard = null;
    // Both eye grids: 30 cells nulled in constructor order.
    target.tvRight1Sph = null;
    target.tvRight1Cyl = null;
    target.tvRight1Axi = null;
    target.tvRight2Sph = null;
    target.tvRight2Cyl = null;
    target.tvRight2Axi = null;
    target.tvRight3Sph = null;
    target.tvRight3Cyl = null;
    target.tvRight3Axi = null;
    target.tvRightMeanValueSph = null;
    target.tvRightMeanValueCyl = null;
    target.tvRightMeanValueAxi = null;
    target.tvRightSeSph = null;
    target.tvRightSeCyl = null;
    target.tvRightSeAxi = null;
    target.tvLeft1Sph = null;
    target.tvLeft1Cyl = null;
    target.tvLeft1Axi = null;
    target.tvLeft2Sph = null;
    target.tvLeft2Cyl = null;
    target.tvLeft2Axi = null;
    target.tvLeft3Sph = null;
    target.tvLeft3Cyl = null;
    target.tvLeft3Axi = null;
    target.tvLeftMeanValueSph = null;
    target.tvLeftMeanValueCyl = null;
    target.tvLeftMeanValueAxi = null;
    target.tvLeftSeSph = null;
    target.tvLeftSeCyl = null;
    target.tvLeftSeAxi = null;
    // tvSubmit is the only field also tied to a listener; its view reference is released
    // separately below.
    target.tvSubmit = null;

    // Removing the listeners drops the references to the activity that they hold through the
    // anonymous classes.
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
    viewBtnSingle.setOnClickListener(null);
    viewBtnSingle = null;
    // Each stored view is nulled after unhooking, so this binding holds nothing once done.
    viewBtnMulti.setOnClickListener(null);
    viewBtnMulti = null;
  }
}
