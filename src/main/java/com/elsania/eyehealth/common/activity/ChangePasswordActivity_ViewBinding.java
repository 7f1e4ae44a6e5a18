/*
 * Wires ChangePasswordActivity to its layout: finds each required view by id, assigns it to the
 * activity's annotated field and routes submit-button clicks to httpLogin. unbind reverses this,
 * clearing the fields and the click listener so the views no longer point back to the activity.
 */
package com.elsania.eyehealth.common.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;
import com.elsania.eyehealth.widget.PasswordToggleEditText;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View loginView;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set.
   */
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    target.etOldPassword = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'etOldPassword'", PasswordToggleEditText.class);
    target.etPassword1 = Utils.findRequiredViewAsType(source, R.id.et_password1, "field 'etPassword1'", PasswordToggleEditText.class);
    target.etPassword2 = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'etPassword2'", PasswordToggleEditText.class);
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error.
    View view = Utils.findRequiredView(source, R.id.btn_login, "field 'login' and method 'httpLogin'");
    target.login = view;
    loginView = view;
    // The debouncing listener ignores clicks that arrive before the previous click's reset is
    // posted, so a quick double tap calls httpLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.httpLogin();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etOldPassword = null;
    target.etPassword1 = null;
    target.etPassword2 = null;
    target.login = null;

    loginView.setOnClickListener(null);
    loginView = null;
  }
}
