/*
 * Attaches GoalsMainActivity's text view fields to views found by id under a source view, and
 * detaches them again. The constructor looks up all fourteen views at once. unbind nulls every
 * field and may run only once per instance.
 */
package com.project.mocha_patient.myplan;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;

public final class GoalsMainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are active; set to null by unbind to mark them cleared.
   */
  private GoalsMainActivity target;

  public GoalsMainActivity_ViewBinding(GoalsMainActivity target, View source) {
    this.target = target;

    // Fails with an error naming the field if the id is missing or the view is not a TextView, so
    // a layout without any of these ids cannot be bound.
    target.tvProteinGoal = Utils.findRequiredViewAsType(source, R.id.tvProteinGoal, "field 'tvProteinGoal'", TextView.class);
    target.tvCarbsGoal = Utils.findRequiredViewAsType(source, R.id.tvCarbsGoal, "field 'tvCarbsGoal'", TextView.class);
    target.tvGainCaloriesGoal = Utils.findRequiredViewAsType(source, R.id.tvGainCaloriesGoal, "field 'tvGainCaloriesGoal'", TextView.class);
    target.tvFatGoal = Utils.findRequiredViewAsType(source, R.id.tvFatGoal, "field 'tvFatGoal'", TextView.class);
    target.tvGoalWeight = Utils.findRequiredViewAsType(source, R.id.tvGoalWeight, "field 'tvGoalWeight'", TextView.class);
    target.tvWeekBurnedCalories = Utils.findRequiredViewAsType(source, R.id.tvWeekBurnedCalories, "field 'tvWeekBurnedCalories'", TextView.class);
    target.tvActivityLevel = Utils.findRequiredViewAsType(source, R.id.tvActivityLevel, "field 'tvActivityLevel'", TextView.class);
    target.tvCardioFreq = Utils.findRequiredViewAsType(source, R.id.tvCardioFreq, "field 'tvCardioFreq'", TextView.class);
    target.tvCardioBurned = Utils.findRequiredViewAsType(source, R.id.tvCardioBurned, "field 'tvCardioBurned'", TextView.class);
    target.tvStrengthFreq = Utils.findRequiredViewAsType(source, R.id.tvStrengthFreq, "field 'tvStrengthFreq'", TextView.class);
    target.tvStrengthAdvice = Utils.findRequiredViewAsType(source, R.id.tvStrengthAdvice, "field 'tvStrengthAdvice'", TextView.class);
    target.tvSleepHoursGoal = Utils.findRequiredViewAsType(source, R.id.tvSleepHoursGoal, "field 'tvSleepHoursGoal'", TextView.class);
    // The layout id tv_steps feeds the field tvStepsGoal; the id and field names differ here.
    target.tvStepsGoal = Utils.findRequiredViewAsType(source, R.id.tv_steps, "field 'tvStepsGoal'", TextView.class);
    target.otherGoal = Utils.findRequiredViewAsType(source, R.id.tvOtherGoal, "field 'otherGoal'", TextView.class);
  }

  @Override
  public void unbind() {
    GoalsMainActivity target = this.target;
    // A second unbind call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind sees null and throws.
    this.target = null;

    // Dropping the references keeps the activity from holding onto its views after it is unbound.
    target.tvProteinGoal = null;
    target.tvCarbsGoal = null;
    target.tvGainCaloriesGoal = null;
    target.tvFatGoal = null;
    target.tvGoalWeight = null;
    target.tvWeekBurnedCalories = null;
    target.tvActivityLevel = null;
    target.tvCardioFreq = null;
    target.tvCardioBurned = null;
    target.tvStrengthFreq = null;
    target.tvStrengthAdvice = null;
    target.tvSleepHoursGoal = null;
    target.tvStepsGoal = null;
    target.otherGoal = null;
  }
}
