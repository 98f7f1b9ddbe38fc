/*
 * Holds one date's diet figures: calories, macronutrients, fats, minerals and vitamins, each as a
 * float. An instance is built either from all seventeen values with a non-null date, or empty
 * through the no-argument constructor, which goes through the mask constructor to fill in
 * "unknown" and zeros. The fragments use an empty instance as an accumulator and add each entry's
 * values through the getter and setter pairs. equals and hashCode compare every field, the date
 * included, so two entries match only when all seventeen values agree.
 */
package com.project.mocha_patient.progress;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DietEntry {

    /**
     * Must not be null: the full constructor rejects null, and the empty constructor substitutes
     * "unknown".
     */
    @NotNull
    private String date;

    private float calories;

    private float protein;

    private float carbs;

    private float totalFat;

    private float saturated;

    private float polyunsaturated;

    private float monounsaturated;

    private float cholesterol;

    private float sodium;

    private float potassium;

    private float dietaryFiber;

    private float sugars;

    private float vitaminA;

    private float vitaminC;

    private float calcium;

    private float iron;

    /**
     * 131071 is 2^17 - 1, so all 17 mask bits are set and every argument, the null date included,
     * is replaced: the result has date "unknown" and every nutrient at 0.
     */
    public DietEntry() {
        this(null, 0f,0f,0f,0f,0f,0f,
                0f,0f,0f,0f,0f,0f,
                0f,0f,0f,0f,131071,null);
    }

    public DietEntry(@NotNull String date, float calories, float protein, float carbs, float totalFat, float saturated,
                     float polyunsaturated, float monounsaturated, float cholesterol, float sodium, float potassium,
                     float dietaryFiber, float sugars, float vitaminA, float vitaminC, float calcium, float iron) {
        // Throws when date is null, before any field is assigned.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(date, "date");
        this.date = date;
        this.calories = calories;
        this.protein = protein;
        this.carbs = carbs;
        this.totalFat = totalFat;
        this.saturated = saturated;
        this.polyunsaturated = polyunsaturated;
        this.monounsaturated = monounsaturated;
        this.cholesterol = cholesterol;
        this.sodium = sodium;
        this.potassium = potassium;
        this.dietaryFiber = dietaryFiber;
        this.sugars = sugars;
        this.vitaminA = vitaminA;
        this.vitaminC = vitaminC;
        this.calcium = calcium;
        this.iron = iron;
    }

    // Default-argument constructor: each set bit in mask replaces the matching argument with its default
    public DietEntry(String date, float calories, float protein, float carbs, float totalFat, float saturated, float polyunsaturated, float monounsaturated, float cholesterol, float sodium, float potassium, float dietaryFiber, float sugars, float vitaminA, float vitaminC, float calcium, float iron, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit n maps to the n-th parameter: bit 0 (1) is date, bit 1 (2) is calories, and so on up
        // to bit 16 (65536) for iron. For example, mask 3 gives date "unknown" and 0 calories,
        // while the other fifteen values are taken as passed. The marker argument is not read.
        this((mask & 1) != 0 ? "unknown" : date, (mask & 2) != 0 ? 0.0f : calories, (mask & 4) != 0 ? 0.0f : protein, (mask & 8) != 0 ? 0.0f : carbs, (mask & 16) != 0 ? 0.0f : totalFat, (mask & 32) != 0 ? 0.0f : saturated, (mask & 64) != 0 ? 0.0f : polyunsaturated, (mask & 128) != 0 ? 0.0f : monounsaturated, (mask & 256) != 0 ? 0.0f : cholesterol, (mask & 512) != 0 ? 0.0f : sodium, (mask & 1024) != 0 ? 0.0f : potassium, (mask & 2048) != 0 ? 0.0f : dietaryFiber, (mask & 4096) != 0 ? 0.0f : sugars, (mask & 8192) != 0 ? 0.0f : vitaminA, (mask & 16384) != 0 ? 0.0f : vitaminC, (mask & 32768) != 0 ? 0.0f : calcium, (mask & 65536) != 0 ? 0.0f : iron);
    }

    /**
     * Setters such as this one let an accumulator entry be updated in place, as the fragments do
     * when summing entries.
     */
    public final void setSodium(float f) {
        this.sodium = f;
    }

    public final void setSugars(float f) {
        this.sugars = f;
    }

    public final void setTotalFat(float f) {
        this.totalFat = f;
    }

    public final void setVitaminA(float f) {
        this.vitaminA = f;
    }

    public final void setVitaminC(float f) {
        this.vitaminC = f;
    }

    /**
     * Getters return the stored float as it is, with no unit conversion or rounding.
     */
    public final float getCalcium() {
        return this.calcium;
    }

    public final float getCalories() {
        return this.calories;
    }

    public final float getCarbs() {
        return this.carbs;
    }

    public final float getCholesterol() {
        return this.cholesterol;
    }

    public final float getDietaryFiber() {
        return this.dietaryFiber;
    }

    public final float getIron() {
        return this.iron;
    }

    public final float getMonounsaturated() {
        return this.monounsaturated;
    }

    public final float getPolyunsaturated() {
        return this.polyunsaturated;
    }

    public final float getPotassium() {
        return this.potassium;
    }

    public final float getProtein() {
        return this.protein;
    }

    public final float getSaturated() {
        return this.saturated;
    }

    public final float getSodium() {
        return this.sodium;
    }

    public final float getSugars() {
        return this.sugars;
    }

    public final float getTotalFat() {
        return this.totalFat;
    }

    public final float getVitaminA() {
        return this.vitaminA;
    }

    public final float getVitaminC() {
        return this.vitaminC;
    }

    public final void setCalcium(float f) {
        this.calcium = f;
    }

    public final void setCarbs(float f) {
        this.carbs = f;
    }

    public final void setCholesterol(float f) {
        this.cholesterol = f;
    }

    public final void setDietaryFiber(float f) {
        this.dietaryFiber = f;
    }

    public final void setIron(float f) {
        this.iron = f;
    }

    public final void setMonounsaturated(float f) {
        this.monounsaturated = f;
    }

    public final void setPolyunsaturated(float f) {
        this.polyunsaturated = f;
    }

    public final void setPotassium(float f) {
        this.potassium = f;
    }

    public final void setProtein(float f) {
        this.protein = f;
    }

    public final void setSaturated(float f) {
        this.saturated = f;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Identity short-circuits to true. Any other object matches only when it is a DietEntry
        // with an equal date and every float equal under Float.compare.
        if (this != other) {
            if (other instanceof DietEntry) {
                DietEntry dietEntry = (DietEntry) other;
                // Float.compare is stricter than ==: NaN equals NaN here, while 0.0f and -0.0f
                // differ, so an entry holding -0.0 calories is not equal to one holding 0.0.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.date, dietEntry.date) && Float.compare(this.calories, dietEntry.calories) == 0 && Float.compare(this.protein, dietEntry.protein) == 0 && Float.compare(this.carbs, dietEntry.carbs) == 0 && Float.compare(this.totalFat, dietEntry.totalFat) == 0 && Float.compare(this.saturated, dietEntry.saturated) == 0 && Float.compare(this.polyunsaturated, dietEntry.polyunsaturated) == 0 && Float.compare(this.monounsaturated, dietEntry.monounsaturated) == 0 && Float.compare(this.cholesterol, dietEntry.cholesterol) == 0 && Float.compare(this.sodium, dietEntry.sodium) == 0 && Float.compare(this.potassium, dietEntry.potassium) == 0 && Float.compare(this.dietaryFiber, dietEntry.dietaryFiber) == 0 && Float.compare(this.sugars, dietEntry.sugars) == 0 && Float.compare(this.vitaminA, dietEntry.vitaminA) == 0 && Float.compare(this.vitaminC, dietEntry.vitaminC) == 0 && Float.compare(this.calcium, dietEntry.calcium) == 0 && Float.compare(this.iron, dietEntry.iron) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the date's hash and the bit pattern of each float into a base-31 polynomial in
        // declaration order, and overflow wraps silently. floatToIntBits treats values the same
        // way equals does (one pattern for all NaNs, distinct patterns for 0.0f and -0.0f), so
        // equal entries always hash alike. For an empty entry every float contributes 0, leaving
        // "unknown".hashCode() times 31^16, wrapped.
        int hashCode = ((((((((((((((((date != null ? date.hashCode() : 0) * 31 + Float.floatToIntBits(this.calories)) * 31
                + Float.floatToIntBits(this.protein)) * 31 + Float.floatToIntBits(this.carbs)) * 31
                + Float.floatToIntBits(this.totalFat)) * 31 + Float.floatToIntBits(this.saturated)) * 31
                + Float.floatToIntBits(this.polyunsaturated)) * 31 + Float.floatToIntBits(this.monounsaturated)) * 31
                + Float.floatToIntBits(this.cholesterol)) * 31 + Float.floatToIntBits(this.sodium)) * 31
                + Float.floatToIntBits(this.potassium)) * 31 + Float.floatToIntBits(this.dietaryFiber)) * 31
                + Float.floatToIntBits(this.sugars)) * 31 + Float.floatToIntBits(this.vitaminA)) * 31
                + Float.floatToIntBits(this.vitaminC)) * 31 + Float.floatToIntBits(this.calcium)) * 31
                + Float.floatToIntBits(this.iron);
        return hashCode;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Log output uses the BreakDownFoodData name and keys such as totalfat and dietary_fiber,
        // so a search through the logs must use those spellings rather than the field names.
        sb.append("BreakDownFoodData(date=");
        sb.append(this.date);
        sb.append(", calories=");
        sb.append(this.calories);
        sb.append(", protein=");
        sb.append(this.protein);
        sb.append(", carbs=");
        sb.append(this.carbs);
        sb.append(", totalfat=");
        sb.append(this.totalFat);
        sb.append(", saturated=");
        sb.append(this.saturated);
        sb.append(", polyunsaturated=");
        sb.append(this.polyunsaturated);
        sb.append(", monounsaturated=");
        sb.append(this.monounsaturated);
        sb.append(", cholesterol=");
        sb.append(this.cholesterol);
        sb.append(", sodium=");
        sb.append(this.sodium);
        sb.append(", potassium=");
        sb.append(this.potassium);
        sb.append(", dietary_fiber=");
        sb.append(this.dietaryFiber);
        sb.append(", sugars=");
        sb.append(this.sugars);
        sb.append(", vitamin_a=");
        sb.append(this.vitaminA);
        sb.append(", vitamin_c=");
        sb.append(this.vitaminC);
        sb.append(", calcium=");
        sb.append(this.calcium);
        sb.append(", iron=");
        sb.append(this.iron);
        sb.append(")");
        return sb.toString();
    }
}
