/*
 * Connects the four TextView fields of OnePatientExerciseComplianceActivity to their views by id,
 * and clears them on unbind. The constructor looks each view up under the given source view, and
 * unbind may be called only once.
 */
package com.project.mocha_patient.physician_home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public class OnePatientExerciseComplianceActivity_ViewBinding implements Unbinder {
  private OnePatientExerciseComplianceActivity target;

  public OnePatientExerciseComplianceActivity_ViewBinding(
      OnePatientExerciseComplianceActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view is not a TextView.
    target.tvCompliance = Utils.findRequiredViewAsType(source, R.id.tvCompliance, "field 'tvCompliance'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvPeriod = Utils.findRequiredViewAsType(source, R.id.tvPeriod, "field 'tvPeriod'", TextView.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tvStartDate, "field 'tvStartDate'", TextView.class);
  }

  @Override
  public void unbind() {
    OnePatientExerciseComplianceActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCompliance = null;
    target.tvUserName = null;
    target.tvPeriod = null;
    target.tvStartDate = null;
  }
}
