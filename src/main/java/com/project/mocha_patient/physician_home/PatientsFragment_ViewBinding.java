/*
 * Binds PatientsFragment's view fields: the constructor finds each id in the given root view and
 * assigns it with the expected type, and unbind sets every field back to null. ButterKnife.bind in
 * PatientsFragment.onCreateView reaches this class by its name. The quoted description on each
 * lookup names the field in the error raised when the view is missing or has another type.
 */
package com.project.mocha_patient.physician_home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public final class PatientsFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as cleared.
   */
  private PatientsFragment target;

  public PatientsFragment_ViewBinding(PatientsFragment target, View view) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null, so a layout missing any of these
    // ids fails here, inside bind.
    target.tvProteinGoal = Utils.findRequiredViewAsType(view, R.id.tvProteinGoal, "field 'tvProteinGoal'", TextView.class);
    target.tvCarbsGoal = Utils.findRequiredViewAsType(view, R.id.tvCarbsGoal, "field 'tvCarbsGoal'", TextView.class);
    target.tvGainCaloriesGoal = Utils.findRequiredViewAsType(view, R.id.tvGainCaloriesGoal, "field 'tvGainCaloriesGoal'", TextView.class);
    target.tvFatGoal = Utils.findRequiredViewAsType(view, R.id.tvFatGoal, "field 'tvFatGoal'", TextView.class);
    target.tvGoalWeight = Utils.findRequiredViewAsType(view, R.id.tvGoalWeight, "field 'tvGoalWeight'", TextView.class);
    target.tvSleepGoal = Utils.findRequiredViewAsType(view, R.id.tvSleepGoal, "field 'tvSleepGoal'", TextView.class);
    target.tvActivityLevel = Utils.findRequiredViewAsType(view, R.id.tvActivityLevel, "field 'tvActivityLevel'", TextView.class);
    target.tvWeekBurnedCalories = Utils.findRequiredViewAsType(view, R.id.tvWeekBurnedCalories, "field 'tvWeekBurnedCalories'", TextView.class);
    target.tvFullName = Utils.findRequiredViewAsType(view, R.id.tvFullName, "field 'tvFullName'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(view, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    // The field name differs from the layout id: ratingBar is filled from patientRating.
    target.ratingBar = Utils.findRequiredViewAsType(view, R.id.patientRating, "field 'ratingBar'", RatingBar.class);
    target.tvCardioFrequency = Utils.findRequiredViewAsType(view, R.id.tvCardioFrequency, "field 'tvCardioFrequency'", TextView.class);
    target.tvCardioBurned = Utils.findRequiredViewAsType(view, R.id.tvCardioBurned, "field 'tvCardioBurned'", TextView.class);
    target.tvStrengthFrequency = Utils.findRequiredViewAsType(view, R.id.tvStrengthFrequency, "field 'tvStrengthFrequency'", TextView.class);
    target.tvStrengthAdvice = Utils.findRequiredViewAsType(view, R.id.tvStrengthAdvice, "field 'tvStrengthAdvice'", TextView.class);
    // edtOtherGoal is filled from tvOtherGoal, typed as a TextView.
    target.edtOtherGoal = Utils.findRequiredViewAsType(view, R.id.tvOtherGoal, "field 'edtOtherGoal'", TextView.class);
    target.tvStepsGoal = Utils.findRequiredViewAsType(view, R.id.tvStepsGoal, "field 'tvStepsGoal'", TextView.class);
    target.tvHeadImage = Utils.findRequiredViewAsType(view, R.id.tvHeadImage, "field 'tvHeadImage'", ImageView.class);
    target.ivMusicTherapy = Utils.findRequiredViewAsType(view, R.id.ivMusicTherapy, "field 'ivMusicTherapy'", ImageView.class);
  }

  @Override
  public void unbind() {
    PatientsFragment target = this.target;
    // A second unbind call throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the field resets go through the local copy.
    this.target = null;

    target.tvProteinGoal = null;
    target.tvCarbsGoal = null;
    target.tvGainCaloriesGoal = null;
    target.tvFatGoal = null;
    target.tvGoalWeight = null;
    target.tvSleepGoal = null;
    target.tvActivityLevel = null;
    target.tvWeekBurnedCalories = null;
    target.tvFullName = null;
    target.tvUserName = null;
    target.ratingBar = null;
    target.tvCardioFrequency = null;
    target.tvCardioBurned = null;
    target.tvStrengthFrequency = null;
    target.tvStrengthAdvice = null;
    target.edtOtherGoal = null;
    target.tvStepsGoal = null;
    target.tvHeadImage = null;
    target.ivMusicTherapy = null;
  }
}
