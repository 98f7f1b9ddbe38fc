/*
 * Connects ProgressMainActivity's annotated fields and click methods to views in its layout. The
 * constructor, run by ButterKnife.bind, looks up each required view by id, stores it in the
 * activity, then wraps the four dashboard buttons in DebouncingOnClickListener instances that call
 * the matching clicked method. The button views are kept in fields so unbind can detach their
 * listeners, and unbind nulls every field the constructor set. It may be called only once.
 */
package com.project.mocha_patient.progress;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.ColorBarView;

public final class ProgressMainActivity_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind; a null here means the bindings were already released.
     */
    private ProgressMainActivity target;

    /**
     * Kept only so unbind can remove the click listeners set in the constructor.
     */
    private View activityButton;
    private View dietButton;
    private View sleepButton;
    private View stepsButton;

    public ProgressMainActivity_ViewBinding(final ProgressMainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent from the layout or the view has
        // another type; the quoted text names the field in that message.
        target.tvCompletedCalories = Utils.findRequiredViewAsType(source, R.id.tvCompletedCalories, "field 'tvCompletedCalories'", TextView.class);
        target.tvCaloriesGoal = Utils.findRequiredViewAsType(source, R.id.tvCaloriesGoal, "field 'tvCaloriesGoal'", TextView.class);
        target.tvCompletedSteps = Utils.findRequiredViewAsType(source, R.id.tvCompletedSteps, "field 'tvCompletedSteps'", TextView.class);
        target.tvStepsGoal = Utils.findRequiredViewAsType(source, R.id.tvStepsGoal, "field 'tvStepsGoal'", TextView.class);
        // tvBurnedCalories is only bound as a field here; the activity sets its click listener in
        // onCreate.
        target.tvBurnedCalories = Utils.findRequiredViewAsType(source, R.id.tvBurnedCalories, "field 'tvBurnedCalories'", TextView.class);
        target.tvBurnedCaloriesGoal = Utils.findRequiredViewAsType(source, R.id.tvBurnedCaloriesGoal, "field 'tvBurnedCaloriesGoal'", TextView.class);
        target.tvCompletedSleep = Utils.findRequiredViewAsType(source, R.id.tvCompletedSleep, "field 'tvCompletedSleep'", TextView.class);
        target.tvSleepGoal = Utils.findRequiredViewAsType(source, R.id.tvSleepGoal, "field 'tvSleepGoal'", TextView.class);
        target.mDietColorBar = Utils.findRequiredViewAsType(source, R.id.dietColorBar, "field 'mDietColorBar'", ColorBarView.class);
        target.mStepsColorBar = Utils.findRequiredViewAsType(source, R.id.stepsColorBar, "field 'mStepsColorBar'", ColorBarView.class);
        target.mSleepColorBar = Utils.findRequiredViewAsType(source, R.id.sleepColorBar, "field 'mSleepColorBar'", ColorBarView.class);
        target.mActivityColorBar = Utils.findRequiredViewAsType(source, R.id.activityColorBar, "field 'mActivityColorBar'", ColorBarView.class);
        // DebouncingOnClickListener drops further debounced clicks until the main thread has
        // re-enabled them after the first, so a quick double tap calls clickedDiet once.
        view = Utils.findRequiredView(source, R.id.diet_dashboard_btn, "method 'clickedDiet'");
        dietButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickedDiet();
            }
        });
        view = Utils.findRequiredView(source, R.id.steps_dashboard_btn, "method 'clickedSteps'");
        stepsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickedSteps();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_dashboard_btn, "method 'clickedActivity'");
        activityButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickedActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.sleep_dashboard_btn, "method 'clickedSleep'");
        sleepButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickedSleep();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws IllegalStateException; the local copy lets the field be cleared
        // before the activity's views are nulled.
        ProgressMainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvCompletedCalories = null;
        target.tvCaloriesGoal = null;
        target.tvCompletedSteps = null;
        target.tvStepsGoal = null;
        target.tvBurnedCalories = null;
        target.tvBurnedCaloriesGoal = null;
        target.tvCompletedSleep = null;
        target.tvSleepGoal = null;
        target.mDietColorBar = null;
        target.mStepsColorBar = null;
        target.mSleepColorBar = null;
        target.mActivityColorBar = null;

        // Listeners are removed from the kept views so they no longer call into the activity.
        dietButton.setOnClickListener(null);
        dietButton = null;
        stepsButton.setOnClickListener(null);
        stepsButton = null;
        activityButton.setOnClickListener(null);
        activityButton = null;
        sleepButton.setOnClickListener(null);
        sleepButton = null;
    }
}
