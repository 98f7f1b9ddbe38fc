/*
 * ButterKnife binding for VirtualClassFragment. The constructor finds rvClassList in the source
 * view and assigns it, and fails if the view is absent or is not a RecyclerView. unbind sets the
 * field back to null.
 */
package com.project.mocha_patient.virtual_class;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public final class VirtualClassFragment_ViewBinding implements Unbinder {
  private VirtualClassFragment target;

  public VirtualClassFragment_ViewBinding(VirtualClassFragment target, View source) {
    this.target = target;

    target.rvClassList = Utils.findRequiredViewAsType(source, R.id.rvClassList, "field 'rvClassList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VirtualClassFragment target = this.target;
    // A second unbind throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvClassList = null;
  }
}
