/*
 * ButterKnife binding that fills EsightFragment's ryEyeSight and count from the given view and
 * nulls them on unbind. A missing id or wrong view class fails in the constructor.
 */
package com.elsania.eyehealth.notes;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

/**
 * Binds EsightFragment's list and count views.
 */
public class EsightFragment_ViewBinding implements Unbinder {
  private EsightFragment target;

  public EsightFragment_ViewBinding(EsightFragment target, View source) {
    this.target = target;

    target.ryEyeSight = Utils.findRequiredViewAsType(source, R.id.ry_eyesight, "field 'ryEyeSight'", RecyclerView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    EsightFragment target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryEyeSight = null;
    target.count = null;
  }
}
