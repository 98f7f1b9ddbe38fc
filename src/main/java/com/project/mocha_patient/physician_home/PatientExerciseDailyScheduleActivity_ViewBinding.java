/*
 * Connects the activity's RecyclerView field to its view by id and clears it on unbind.
 */
package com.project.mocha_patient.physician_home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public class PatientExerciseDailyScheduleActivity_ViewBinding implements Unbinder {
  private PatientExerciseDailyScheduleActivity target;

  public PatientExerciseDailyScheduleActivity_ViewBinding(
      PatientExerciseDailyScheduleActivity target, View source) {
    this.target = target;

    // Throws if the source has no rcvExerciseList view or that view is not a RecyclerView.
    target.rcvExerciseList = Utils.findRequiredViewAsType(source, R.id.rcvExerciseList, "field 'rcvExerciseList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PatientExerciseDailyScheduleActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvExerciseList = null;
  }
}
