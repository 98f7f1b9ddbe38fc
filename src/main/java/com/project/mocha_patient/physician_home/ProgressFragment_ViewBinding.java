/*
 * Assigns ProgressFragment's bound view fields from its inflated layout and clears them again on
 * unbind. The constructor looks up each id, checks its type and stores it on the fragment; unbind
 * drops the fragment reference first and then nulls the same fields.
 */
package com.project.mocha_patient.physician_home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.ColorBarView;

/**
 * Pairs each ProgressFragment field with a layout id; a new bound field needs a line in both the
 * constructor and unbind.
 */
public final class ProgressFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, which is how a second unbind is detected.
     */
    private ProgressFragment target;

    /**
     * Each lookup passes the field name as the description, so a missing view or wrong type is
     * reported by field name; wellness_dashboard_btn is bound as a RelativeLayout.
     */
    public ProgressFragment_ViewBinding(ProgressFragment target, View source) {
        this.target = target;

        target.tvCaloriesGoal = Utils.findRequiredViewAsType(source, R.id.tvCaloriesGoal, "field 'tvCaloriesGoal'", TextView.class);
        target.tvCompletedCalories = Utils.findRequiredViewAsType(source, R.id.tvCompletedCalories, "field 'tvCompletedCalories'", TextView.class);
        target.tvStepsGoal = Utils.findRequiredViewAsType(source, R.id.tvStepsGoal, "field 'tvStepsGoal'", TextView.class);
        target.tvCompletedSteps = Utils.findRequiredViewAsType(source, R.id.tvCompletedSteps, "field 'tvCompletedSteps'", TextView.class);
        target.tvBurnedCalories = Utils.findRequiredViewAsType(source, R.id.tvBurnedCalories, "field 'tvBurnedCalories'", TextView.class);
        target.tvBurnedCaloriesGoal = Utils.findRequiredViewAsType(source, R.id.tvBurnedCaloriesGoal, "field 'tvBurnedCaloriesGoal'", TextView.class);
        target.tvCompletedSleep = Utils.findRequiredViewAsType(source, R.id.tvCompletedSleep, "field 'tvCompletedSleep'", TextView.class);
        target.tvSleepGoal = Utils.findRequiredViewAsType(source, R.id.tvSleepGoal, "field 'tvSleepGoal'", TextView.class);
        target.lyWellnessBtn = Utils.findRequiredViewAsType(source, R.id.wellness_dashboard_btn, "field 'lyWellnessBtn'", RelativeLayout.class);
        target.mStepsBar = Utils.findRequiredViewAsType(source, R.id.stepsColorBar, "field 'mStepsBar'", ColorBarView.class);
        target.dietColorBar = Utils.findRequiredViewAsType(source, R.id.dietColorBar, "field 'dietColorBar'", ColorBarView.class);
        target.mActivityColorBar = Utils.findRequiredViewAsType(source, R.id.activityColorBar, "field 'mActivityColorBar'", ColorBarView.class);
        target.mSleepColorBar = Utils.findRequiredViewAsType(source, R.id.sleepColorBar, "field 'mSleepColorBar'", ColorBarView.class);
    }

    @Override
    public void unbind() {
        ProgressFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field lets the fragment outlive its view without holding the old
        // views.
        target.tvCaloriesGoal = null;
        target.tvCompletedCalories = null;
        target.tvStepsGoal = null;
        target.tvCompletedSteps = null;
        target.tvBurnedCalories = null;
        target.tvBurnedCaloriesGoal = null;
        target.tvCompletedSleep = null;
        target.tvSleepGoal = null;
        target.lyWellnessBtn = null;
        target.mStepsBar = null;
        target.dietColorBar = null;
        target.mActivityColorBar = null;
        target.mSleepColorBar = null;
    }
}
