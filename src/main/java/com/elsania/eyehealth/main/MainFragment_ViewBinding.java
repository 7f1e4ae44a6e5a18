/*
 * Connects MainFragment's annotated fields and click methods to the views of its inflated layout,
 * and undoes this in unbind. The constructor finds each view by id, casts it to the field's type
 * and stores it on the fragment. The four clickable views get a debouncing listener that calls the
 * matching fragment method, and each is also kept in one of this object's own View fields. unbind
 * can run once: it clears the target, the fragment's view fields and those listeners.
 */
package com.elsania.eyehealth.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View view7f0800e9;

  private View view7f080070;

  private View view7f08006f;

  private View view7f08006e;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is missing from the layout; the quoted text only
    // names the field or method in that error.
    target.imgToolbar = Utils.findRequiredViewAsType(source, R.id.img_toolbar, "field 'imgToolbar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_toguide, "field 'imgToguide' and method 'toGuideDetail'");
    target.imgToguide = Utils.castView(view, R.id.img_toguide, "field 'imgToguide'", ImageView.class);
    view7f0800e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toGuideDetail();
      }
    });
    target.tvDiopter = Utils.findRequiredViewAsType(source, R.id.tv_diopter, "field 'tvDiopter'", TextView.class);
    target.imgScreenDiopter = Utils.findRequiredViewAsType(source, R.id.img_screen_diopter, "field 'imgScreenDiopter'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cl_toeyesight, "field 'clToeyesight' and method 'toZxingEyesActivity'");
    target.clToeyesight = Utils.castView(view, R.id.cl_toeyesight, "field 'clToeyesight'", ConstraintLayout.class);
    view7f080070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toZxingEyesActivity();
      }
    });
    target.tvEyesight = Utils.findRequiredViewAsType(source, R.id.tv_eyesight, "field 'tvEyesight'", TextView.class);
    target.imgScreenEyesight = Utils.findRequiredViewAsType(source, R.id.img_screen_eyesight, "field 'imgScreenEyesight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cl_todiopter, "field 'clTodiopter' and method 'toZxingDipoterActivity'");
    target.clTodiopter = Utils.castView(view, R.id.cl_todiopter, "field 'clTodiopter'", ConstraintLayout.class);
    view7f08006f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toZxingDipoterActivity();
      }
    });
    target.tvEyesightTest = Utils.findRequiredViewAsType(source, R.id.tv_eyesight_test, "field 'tvEyesightTest'", TextView.class);
    target.imgScreenEyesightTest = Utils.findRequiredViewAsType(source, R.id.img_screen_eyesight_test, "field 'imgScreenEyesightTest'", ImageView.class);
    // This view has a click method but no field on the fragment, so this binding is the only place
    // it is stored, for unbind.
    view = Utils.findRequiredView(source, R.id.cl_to_eye_test, "method 'onViewClicked'");
    view7f08006e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind throws instead of doing nothing; nulling target right after the check is
    // what enforces this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToolbar = null;
    target.imgToguide = null;
    target.tvDiopter = null;
    target.imgScreenDiopter = null;
    target.clToeyesight = null;
    target.tvEyesight = null;
    target.imgScreenEyesight = null;
    target.clTodiopter = null;
    target.tvEyesightTest = null;
    target.imgScreenEyesightTest = null;

    // Removing each listener drops the reference to the fragment that the listener captured
    // through target.
    view7f0800e9.setOnClickListener(null);
    view7f0800e9 = null;
    view7f080070.setOnClickListener(null);
    view7f080070 = null;
    view7f08006f.setOnClickListener(null);
    view7f08006f = null;
    view7f08006e.setOnClickListener(null);
    view7f08006e = null;
  }
}
