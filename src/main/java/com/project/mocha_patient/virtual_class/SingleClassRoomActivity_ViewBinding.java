/*
 * ButterKnife binding for SingleClassRoomActivity. The constructor finds rvVideoList in the source
 * view and assigns it, and fails if the view is absent or is not a RecyclerView. unbind sets the
 * field back to null.
 */
package com.project.mocha_patient.virtual_class;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public class SingleClassRoomActivity_ViewBinding implements Unbinder {
  private SingleClassRoomActivity target;

  public SingleClassRoomActivity_ViewBinding(SingleClassRoomActivity target, View source) {
    this.target = target;

    target.rvVideoList = Utils.findRequiredViewAsType(source, R.id.rvVideoList, "field 'rvVideoList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SingleClassRoomActivity target = this.target;
    // A second unbind throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVideoList = null;
  }
}
