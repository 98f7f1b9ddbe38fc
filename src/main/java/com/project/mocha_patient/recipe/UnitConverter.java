package com.project.mocha_patient.recipe;

/**
 * Turns an amount, already multiplied by 100, into a percent of the daily value. The divisors are
 * the daily values the recipe screen uses: 5000 IU of vitamin A, 60 mg of vitamin C, 1000 mg of
 * calcium and 18 mg of iron. For example, 30 mg of vitamin C gives toMinutes(3000) = 50 (%DV).
 */
public final class UnitConverter {

    private UnitConverter() {
    }

    /** Vitamin A: IU × 100 → %DV of 5000 IU. */
    public static float scaleBy5000(float value) {
        return value / 5000f;
    }

    /** Vitamin C: mg × 100 → %DV of 60 mg. */
    public static float toMinutes(float value) {
        return value / 60f;
    }

    /** Calcium: mg × 100 → %DV of 1000 mg. */
    public static float toGrams(float value) {
        return value / 1000f;
    }

    /** Iron: mg × 100 → %DV of 18 mg. */
    public static float toMmolPerLiter(float value) {
        return value / 18f;
    }
}
