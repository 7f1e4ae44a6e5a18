/*
 * Wires DiopterMoTingActivity to its layout. The constructor looks up each required view, assigns
 * it to the activity's field and attaches debounced click listeners that route the back icon and
 * the commit button to onViewClicked. unbind reverses this by nulling every field and detaching
 * both listeners, and it may run only once.
 */
package com.elsania.eyehealth.diopter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

public class DiopterMoTingActivity_ViewBinding implements Unbinder {
  private DiopterMoTingActivity target;

  private View view7f0801d6;

  private View view7f080055;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set.
   */
  public DiopterMoTingActivity_ViewBinding(DiopterMoTingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiopterMoTingActivity_ViewBinding(final DiopterMoTingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.tvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tvStudentName'", TextView.class);
    target.tvStudentAge = Utils.findRequiredViewAsType(source, R.id.tv_student_age, "field 'tvStudentAge'", TextView.class);
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_student_class, "field 'tvClass'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_student_grade, "field 'tvGrade'", TextView.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
    target.cvEye = Utils.findRequiredViewAsType(source, R.id.cv_eye_sight, "field 'cvEye'", CardView.class);
    target.cvPd = Utils.findRequiredViewAsType(source, R.id.cv_pd, "field 'cvPd'", CardView.class);
    target.etPdValue = Utils.findRequiredViewAsType(source, R.id.et_pd_value, "field 'etPdValue'", EditText.class);
    target.tvRightS = Utils.findRequiredViewAsType(source, R.id.tv_right_eye_d_value, "field 'tvRightS'", TextView.class);
    target.tvRightC = Utils.findRequiredViewAsType(source, R.id.tv_right_eye_ast_d_value, "field 'tvRightC'", TextView.class);
    target.tvRightA = Utils.findRequiredViewAsType(source, R.id.tv_right_eye_ast_axial_value, "field 'tvRightA'", TextView.class);
    target.tvLeftS = Utils.findRequiredViewAsType(source, R.id.tv_left_eye_d_value, "field 'tvLeftS'", TextView.class);
    target.tvLeftC = Utils.findRequiredViewAsType(source, R.id.tv_left_eye_ast_d_value, "field 'tvLeftC'", TextView.class);
    target.tvLeftA = Utils.findRequiredViewAsType(source, R.id.tv_left_eye_ast_axial_value, "field 'tvLeftA'", TextView.class);
    // Both clicks go to the same onViewClicked, which must tell them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.title_rl_icon_back, "method 'onViewClicked'");
    // Kept so unbind can remove the listener later.
    view7f0801d6 = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself on the next
    // main-loop pass, so a fast double tap fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
    view7f080055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DiopterMoTingActivity target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references after unbind.
    target.tvStudentName = null;
    target.tvStudentAge = null;
    target.tvClass = null;
    target.tvGrade = null;
    target.tvSchool = null;
    target.cvEye = null;
    target.cvPd = null;
    target.etPdValue = null;
    target.tvRightS = null;
    target.tvRightC = null;
    target.tvRightA = null;
    target.tvLeftS = null;
    target.tvLeftC = null;
    target.tvLeftA = null;

    // Detaching the listeners ends their hold on target through the anonymous classes.
    view7f0801d6.setOnClickListener(null);
    view7f0801d6 = null;
    view7f080055.setOnClickListener(null);
    view7f080055 = null;
  }
}
