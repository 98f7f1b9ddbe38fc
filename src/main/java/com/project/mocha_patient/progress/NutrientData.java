/*
 * A small value object for one row of the nutrient list: a description, a float value and a unit
 * string, compared by all three. The full constructor rejects null strings. The no-argument
 * constructor fills in "unknown", 0 and "g" through the mask constructor.
 */
package com.project.mocha_patient.progress;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NutrientData implements NutrientItem {

    @NotNull
    private String description;

    private float value;

    @NotNull
    private String unit;

    public NutrientData() {
        // 7 sets mask bits 0 to 2, so all three arguments are replaced by their defaults.
        this(null, 0f, null ,7, null);
    }

    public NutrientData(@NotNull String description, float value, @NotNull String unit) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(description, "description");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(unit, "unit");
        this.description = description;
        this.value = value;
        this.unit = unit;
    }

    // Default-argument constructor: each set bit in mask replaces the matching argument with its default
    public NutrientData(String description, float value, String unit, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 0 (1) replaces description with "unknown", bit 1 (2) replaces value with 0, and bit
        // 2 (4) replaces unit with "g". Mask 4, for example, keeps the given description and value
        // and uses grams.
        this((mask & 1) != 0 ? "unknown" : description, (mask & 2) != 0 ? 0.0f : value, (mask & 4) != 0 ? "g" : unit);
    }

    @NotNull
    public final String getDescription() {
        return this.description;
    }

    @NotNull
    public final String getUnit() {
        return this.unit;
    }

    public final float getValue() {
        return this.value;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof NutrientData) {
                NutrientData nutrientData = (NutrientData) other;
                // Float.compare makes NaN equal to NaN and 0.0f unequal to -0.0f, which matches
                // floatToIntBits in hashCode.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.description, nutrientData.description) && Float.compare(this.value, nutrientData.value) == 0 && kotlin.jvm.internal.Intrinsics.areEqual(this.unit, nutrientData.unit)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same base-31 scheme as DietEntry: the description hash times 31, plus the
        // value's bits, times 31, with the unit hash added below.
        int hashCode = (((description != null ? description.hashCode() : 0) * 31) + Float.floatToIntBits(this.value)) * 31;
        return hashCode + (unit != null ? unit.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Logged under the BreakDownNutrientsData name, not the class name.
        sb.append("BreakDownNutrientsData(description=");
        sb.append(this.description);
        sb.append(", value=");
        sb.append(this.value);
        sb.append(", unit=");
        sb.append(this.unit);
        sb.append(")");
        return sb.toString();
    }
}
