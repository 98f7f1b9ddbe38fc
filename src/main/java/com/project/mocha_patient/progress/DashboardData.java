/*
 * Holds one dashboard snapshot of eight numbers: completed amounts for diet, steps, activity and
 * sleep, and a goal for each of the four. Steps are ints and the other six values are floats. The
 * no-argument constructor goes through the mask constructor, which goes through the primary
 * constructor, so a fresh instance starts with every value at zero. All fields are mutable through
 * setters, and equals and hashCode read every field, so changing a field after the object is used
 * as a hash key changes its hash.
 */
package com.project.mocha_patient.progress;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DashboardData {
    private float activityGoal;

    private float completedActivity;

    private float completedDiet;

    private float completedSlept;

    private int completedSteps;

    private float dietGoal;

    private float sleptGoal;

    private int stepsGoal;

    public DashboardData () {
        // Mask 255 is binary 11111111, which sets all eight bits, so every argument passed here is
        // replaced by its default zero; the null marker only selects the mask constructor's
        // signature.
        this(0.0F, 0, 0.0F, 0.0F, 0.0F, 0, 0.0F, 0.0F, 255, (DefaultConstructorMarker) null);
    }

    public final float getActivityGoal () {
        return this.activityGoal;
    }

    public final float getCompletedActivity () {
        return this.completedActivity;
    }

    public final float getCompletedDiet () {
        return this.completedDiet;
    }

    public final float getCompletedSlept () {
        return this.completedSlept;
    }

    public final int getCompletedSteps () {
        return this.completedSteps;
    }

    public final float getDietGoal () {
        return this.dietGoal;
    }

    public final float getSleptGoal () {
        return this.sleptGoal;
    }

    public final int getStepsGoal () {
        return this.stepsGoal;
    }

    public final void setActivityGoal (float activityGoal) {
        this.activityGoal = activityGoal;
    }

    public final void setCompletedActivity (float completedActivity) {
        this.completedActivity = completedActivity;
    }

    public final void setCompletedDiet (float completedDiet) {
        this.completedDiet = completedDiet;
    }

    public final void setCompletedSlept (float completedSlept) {
        this.completedSlept = completedSlept;
    }

    public final void setCompletedSteps (int completedSteps) {
        this.completedSteps = completedSteps;
    }

    public final void setDietGoal (float dietGoal) {
        this.dietGoal = dietGoal;
    }

    public final void setSleptGoal (float sleptGoal) {
        this.sleptGoal = sleptGoal;
    }

    public final void setStepsGoal (int stepsGoal) {
        this.stepsGoal = stepsGoal;
    }

    /**
     * The argument order is the four completed values (diet, steps, activity, slept) followed by
     * the four goals in the same order; toString, hashCode and equals all follow this order.
     */
    public DashboardData (
            float completedDiet, int completedSteps, float completedActivity,
            float completedSlept, float dietGoal, int stepsGoal, float activityGoal,
                 float sleptGoal
    ) {
        this.completedDiet = completedDiet;
        this.completedSteps = completedSteps;
        this.completedActivity = completedActivity;
        this.completedSlept = completedSlept;
        this.dietGoal = dietGoal;
        this.stepsGoal = stepsGoal;
        this.activityGoal = activityGoal;
        this.sleptGoal = sleptGoal;
    }

    // each set bit in mask replaces the matching argument with its default value
    public DashboardData (float completedDiet, int completedSteps, float completedActivity,
            float completedSlept, float dietGoal, int stepsGoal, float activityGoal,
            float sleptGoal, int mask, DefaultConstructorMarker marker) {
        // Bit 1 maps to the first argument, bit 2 to the second, and so on up to bit 128 for the
        // eighth. For example, mask 5 (bits 1 and 4) resets completedDiet and completedActivity to
        // zero and keeps the other six arguments.
        this((mask & 1) != 0 ? 0.0F : completedDiet,
                (mask & 2) != 0 ? 0 : completedSteps,
                (mask & 4) != 0 ? 0.0F : completedActivity,
                (mask & 8) != 0 ? 0.0F : completedSlept,
                (mask & 16) != 0 ? 0.0F : dietGoal,
                (mask & 32) != 0 ? 0 : stepsGoal,
                (mask & 64) != 0 ? 0.0F : activityGoal,
                (mask & 128) != 0 ? 0.0F : sleptGoal);
    }

    @Override
    @NotNull
    public String toString() {
        // Produces text such as "DashboardData(completedDiet=1.5, completedSteps=300, ...,
        // sleptGoal=8.0)", with floats printed in Java's default float form.
        StringBuilder builder = new StringBuilder();
        builder.append("DashboardData(completedDiet=");
        builder.append(this.completedDiet);
        builder.append(", completedSteps=");
        builder.append(this.completedSteps);
        builder.append(", completedActivity=");
        builder.append(this.completedActivity);
        builder.append(", completedSlept=");
        builder.append(this.completedSlept);
        builder.append(", dietGoal=");
        builder.append(this.dietGoal);
        builder.append(", stepsGoal=");
        builder.append(this.stepsGoal);
        builder.append(", activityGoal=");
        builder.append(this.activityGoal);
        builder.append(", sleptGoal=");
        builder.append(this.sleptGoal);
        builder.append(')');
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field, and int overflow
        // wraps silently. Floats contribute their IEEE bit pattern, so 0.0F and -0.0F hash
        // differently, which agrees with the Float.compare checks in equals.
        return ((((((Float.floatToIntBits(this.completedDiet) * 31 + this.completedSteps) * 31 + Float.floatToIntBits(this.completedActivity)) * 31 + Float.floatToIntBits(this.completedSlept)) * 31 + Float.floatToIntBits(this.dietGoal)) * 31 + this.stepsGoal) * 31 + Float.floatToIntBits(this.activityGoal)) * 31 + Float.floatToIntBits(this.sleptGoal);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference is equal at once; null and objects of other classes fail the
        // instanceof test and return false.
        if (this != other) {
            if (other instanceof DashboardData) {
                DashboardData data = (DashboardData)other;
                // Float.compare treats NaN as equal to NaN and 0.0F as unequal to -0.0F, unlike
                // ==, which keeps equals consistent with hashCode.
                if (Float.compare(this.completedDiet, data.completedDiet) == 0 && this.completedSteps == data.completedSteps && Float.compare(this.completedActivity, data.completedActivity) == 0 && Float.compare(this.completedSlept, data.completedSlept) == 0 && Float.compare(this.dietGoal, data.dietGoal) == 0 && this.stepsGoal == data.stepsGoal && Float.compare(this.activityGoal, data.activityGoal) == 0 && Float.compare(this.sleptGoal, data.sleptGoal) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
