/*
 * Attaches debouncing click listeners to the two selector buttons of NotesContainerFragment. Both
 * call onViewClicked with the clicked view so it can tell them apart by id. unbind removes the
 * listeners and drops the references.
 */
package com.elsania.eyehealth.notes;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

public class NotesContainerFragment_ViewBinding implements Unbinder {
  private NotesContainerFragment target;

  /**
   * Kept so unbind can detach the vision selector's listener.
   */
  private View view7f080160;

  private View view7f08015f;

  public NotesContainerFragment_ViewBinding(final NotesContainerFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rb_selector_eyes, "method 'onViewClicked'");
    view7f080160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through because onViewClicked switches on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_selector_diopter, "method 'onViewClicked'");
    view7f08015f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotesContainerFragment target = this.target;
    // Clearing target first makes any later unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f080160.setOnClickListener(null);
    view7f080160 = null;
    view7f08015f.setOnClickListener(null);
    view7f08015f = null;
  }
}
