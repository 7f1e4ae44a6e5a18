/*
 * Connects MineFragment's bound fields and click handlers to views in its layout, and undoes the
 * link in unbind. The constructor looks up each view by id and stores the name, team and logout
 * views in the fragment's fields. It then attaches debouncing click listeners that call
 * onViewClicked and goChangePassword.
 */
package com.elsania.eyehealth.notes;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Kept only so unbind can remove the listener from the logout row.
   */
  private View view7f080183;

  private View view7f0801df;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing from the layout, so a mismatch fails at bind
    // time rather than later.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    // One lookup serves both as the rlLogout field and as the click source.
    view = Utils.findRequiredView(source, R.id.rl_logout, "field 'rlLogout' and method 'onViewClicked'");
    target.rlLogout = Utils.castView(view, R.id.rl_logout, "field 'rlLogout'", RelativeLayout.class);
    view7f080183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvChangePassword, "method 'goChangePassword'");
    view7f0801df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goChangePassword();
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed views be released while the fragment object lives on.
    target.tvName = null;
    target.tvAddress = null;
    target.rlLogout = null;

    view7f080183.setOnClickListener(null);
    view7f080183 = null;
    view7f0801df.setOnClickListener(null);
    view7f0801df = null;
  }
}
