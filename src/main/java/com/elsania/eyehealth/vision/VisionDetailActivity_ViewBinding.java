/*
 * Wires each view field of VisionDetailActivity to its view by id, and clears those fields again
 * on unbind. Binding happens in the constructor, so once it returns every listed field holds a
 * view of the stated type. unbind is the counterpart and can be called once; after it the
 * activity's fields are null and must not be touched. The ids and field names here must stay in
 * step with the @BindView annotations and the layout, because a single missing id fails the whole
 * binding.
 */
package com.elsania.eyehealth.vision;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

public class VisionDetailActivity_ViewBinding implements Unbinder {
  private VisionDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity window, toolbar included.
   */
  public VisionDetailActivity_ViewBinding(VisionDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VisionDetailActivity_ViewBinding(VisionDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the source tree or the view is not a
    // TextView; the quoted field text appears in that error message.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarTitleMiddle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_middle, "field 'toolbarTitleMiddle'", TextView.class);
    // ImageView fields are checked against ImageView.class in the same way.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tvStudentName'", TextView.class);
    target.tvStudentClass = Utils.findRequiredViewAsType(source, R.id.tv_student_class, "field 'tvStudentClass'", TextView.class);
    target.tvNakedEyeRight = Utils.findRequiredViewAsType(source, R.id.tv_naked_eye_right, "field 'tvNakedEyeRight'", TextView.class);
    target.tvNakedEyeLeft = Utils.findRequiredViewAsType(source, R.id.tv_naked_eye_left, "field 'tvNakedEyeLeft'", TextView.class);
    target.tvCorrectedEyeRight = Utils.findRequiredViewAsType(source, R.id.tv_corrected_eye_right, "field 'tvCorrectedEyeRight'", TextView.class);
    target.tvCorrectedEyeLeft = Utils.findRequiredViewAsType(source, R.id.tv_corrected_eye_left, "field 'tvCorrectedEyeLeft'", TextView.class);
    target.tvBallRight = Utils.findRequiredViewAsType(source, R.id.tv_ball_right, "field 'tvBallRight'", TextView.class);
    target.tvBallLeft = Utils.findRequiredViewAsType(source, R.id.tv_ball_left, "field 'tvBallLeft'", TextView.class);
    target.tvPillarRight = Utils.findRequiredViewAsType(source, R.id.tv_pillar_right, "field 'tvPillarRight'", TextView.class);
    target.tvPillarLeft = Utils.findRequiredViewAsType(source, R.id.tv_pillar_left, "field 'tvPillarLeft'", TextView.class);
    target.tvAxisRight = Utils.findRequiredViewAsType(source, R.id.tv_axis_right, "field 'tvAxisRight'", TextView.class);
    target.tvAxisLeft = Utils.findRequiredViewAsType(source, R.id.tv_axis_left, "field 'tvAxisLeft'", TextView.class);
    target.tvPd = Utils.findRequiredViewAsType(source, R.id.tv_pd, "field 'tvPd'", TextView.class);
    target.civLogo = Utils.findRequiredViewAsType(source, R.id.civ_logo, "field 'civLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    VisionDetailActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call hits the check above.
    this.target = null;

    // Dropping each reference lets the views be released with the activity, so onInit must not run
    // after this point.
    target.toolbarTitle = null;
    target.toolbarTitleMiddle = null;
    target.ivHead = null;
    target.tvStudentName = null;
    target.tvStudentClass = null;
    target.tvNakedEyeRight = null;
    target.tvNakedEyeLeft = null;
    target.tvCorrectedEyeRight = null;
    target.tvCorrectedEyeLeft = null;
    target.tvBallRight = null;
    target.tvBallLeft = null;
    target.tvPillarRight = null;
    target.tvPillarLeft = null;
    target.tvAxisRight = null;
    target.tvAxisLeft = null;
    target.tvPd = null;
    target.civLogo = null;
  }
}
