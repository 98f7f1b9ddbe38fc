package com.project.mocha_patient.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

/**
 * A ButterKnife binding that assigns rcvMyCare from the source view when constructed and clears it
 * on unbind. findRequiredViewAsType throws if the view is missing or of another type. A second
 * unbind throws because target was nulled by the first.
 */
public class BaseListActivity_ViewBinding implements Unbinder {
  private BaseListActivity target;

  public BaseListActivity_ViewBinding(BaseListActivity target, View source) {
    this.target = target;

    target.rcvMyCare = Utils.findRequiredViewAsType(source, R.id.rcvMyCare, "field 'rcvMyCare'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvMyCare = null;
  }
}
