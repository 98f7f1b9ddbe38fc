/*
 * ButterKnife binder that assigns the activity's tabLayout from the inflated view and clears it
 * again on unbind.
 */
package com.project.mocha_patient.progress;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.project.mocha_patient.R;

public final class BreakDownDietActivity_ViewBinding implements Unbinder {
  private BreakDownDietActivity target;

  public BreakDownDietActivity_ViewBinding(BreakDownDietActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TabLayout.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    BreakDownDietActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
  }
}
