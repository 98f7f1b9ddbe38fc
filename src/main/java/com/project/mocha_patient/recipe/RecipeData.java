/*
 * A plain holder for a saved recipe: its identifying strings, a whole-number serving count with
 * its unit text, and sixteen per-serving nutrient floats. Each field has a getter and setter pair,
 * and toString lists them all. RecipeListAdapter reads only the name, servingSize and calories of
 * each object; the other fields are carried along unchanged.
 */
package com.project.mocha_patient.recipe;

/**
 * A recipe as the server keeps it: its name, id, free-text ingredients, the number of servings it
 * makes, and the nutrients of one serving.
 */
public final class RecipeData {

    private String recipeName;
    /**
     * Held as a String, not a number, and null until set.
     */
    private String recipeId;
    /**
     * One free-form string; nothing here splits it into separate items.
     */
    private String recipeIngredients;
    /**
     * Unit text that goes with servingSize; RecipeListAdapter's row does not show it.
     */
    private String servingUnit;
    /**
     * The number of servings the recipe makes, 0 until set; RecipeListAdapter prints it as is, so
     * 4 shows as "4 servings".
     */
    private int servingSize;

    /**
     * Each nutrient is for one serving, so the recipe total is the value times servingSize, e.g.
     * 250 calories × 4 servings = 1000.
     */
    private float calories;
    private float protein;
    private float carbs;
    private float totalFat;
    private float saturated;
    /**
     * polyunsaturated and monounsaturated follow saturated here, an order that differs from
     * NutritionIxRecipeItem.
     */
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

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public String getRecipeIngredients() {
        return recipeIngredients;
    }

    public void setRecipeIngredients(String recipeIngredients) {
        this.recipeIngredients = recipeIngredients;
    }

    public String getServingUnit() {
        return servingUnit;
    }

    public void setServingUnit(String servingUnit) {
        this.servingUnit = servingUnit;
    }

    /**
     * Returns 0 when never set, which RecipeListAdapter would show as "0 servings".
     */
    public int getServingSize() {
        return servingSize;
    }

    /**
     * Accepts any int, including 0 or negative values, without checking.
     */
    public void setServingSize(int servingSize) {
        this.servingSize = servingSize;
    }

    public float getCalories() {
        return calories;
    }

    /**
     * RecipeListAdapter rounds this value to a whole number for display, e.g. 312.6 shows as 313.
     */
    public void setCalories(float calories) {
        this.calories = calories;
    }

    public float getProtein() {
        return protein;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public float getCarbs() {
        return carbs;
    }

    public void setCarbs(float carbs) {
        this.carbs = carbs;
    }

    public float getTotalFat() {
        return totalFat;
    }

    public void setTotalFat(float totalFat) {
        this.totalFat = totalFat;
    }

    /**
     * NutritionIxRecipeItem calls the field with this role saturatedFat.
     */
    public float getSaturated() {
        return saturated;
    }

    public void setSaturated(float saturated) {
        this.saturated = saturated;
    }

    public float getPolyunsaturated() {
        return polyunsaturated;
    }

    public void setPolyunsaturated(float polyunsaturated) {
        this.polyunsaturated = polyunsaturated;
    }

    public float getMonounsaturated() {
        return monounsaturated;
    }

    public void setMonounsaturated(float monounsaturated) {
        this.monounsaturated = monounsaturated;
    }

    public float getCholesterol() {
        return cholesterol;
    }

    public void setCholesterol(float cholesterol) {
        this.cholesterol = cholesterol;
    }

    public float getSodium() {
        return sodium;
    }

    public void setSodium(float sodium) {
        this.sodium = sodium;
    }

    public float getPotassium() {
        return potassium;
    }

    public void setPotassium(float potassium) {
        this.potassium = potassium;
    }

    public float getDietaryFiber() {
        return dietaryFiber;
    }

    public void setDietaryFiber(float dietaryFiber) {
        this.dietaryFiber = dietaryFiber;
    }

    public float getSugars() {
        return sugars;
    }

    public void setSugars(float sugars) {
        this.sugars = sugars;
    }

    public float getVitaminA() {
        return vitaminA;
    }

    public void setVitaminA(float vitaminA) {
        this.vitaminA = vitaminA;
    }

    public float getVitaminC() {
        return vitaminC;
    }

    public void setVitaminC(float vitaminC) {
        this.vitaminC = vitaminC;
    }

    public float getCalcium() {
        return calcium;
    }

    public void setCalcium(float calcium) {
        this.calcium = calcium;
    }

    public float getIron() {
        return iron;
    }

    public void setIron(float iron) {
        this.iron = iron;
    }

    @Override
    public String toString() {
        // Lists servingSize before servingUnit and recipeIngredients last, which differs from the
        // declaration order; unset strings print as 'null'.
        return "RecipeData{" +
                "recipeName='" + recipeName + '\'' +
                ", recipeId='" + recipeId + '\'' +
                ", servingSize=" + servingSize +
                ", servingUnit='" + servingUnit + '\'' +
                ", calories=" + calories +
                ", protein=" + protein +
                ", carbs=" + carbs +
                ", totalFat=" + totalFat +
                ", saturated=" + saturated +
                ", polyunsaturated=" + polyunsaturated +
                ", monounsaturated=" + monounsaturated +
                ", cholesterol=" + cholesterol +
                ", sodium=" + sodium +
                ", potassium=" + potassium +
                ", dietaryFiber=" + dietaryFiber +
                ", sugars=" + sugars +
                ", vitaminA=" + vitaminA +
                ", vitaminC=" + vitaminC +
                ", calcium=" + calcium +
                ", iron=" + iron +
                ", recipeIngredients='" + recipeIngredients + '\'' +
                '}';
    }
}
