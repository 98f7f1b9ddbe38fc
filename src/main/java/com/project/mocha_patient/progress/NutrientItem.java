package com.project.mocha_patient.progress;

/**
 * One row of the nutrients list: what the nutrient is, how much, and in which unit.
 * NutrientData is the record that carries it.
 */
public interface NutrientItem {

    String getDescription();

    float getValue();

    String getUnit();
}
