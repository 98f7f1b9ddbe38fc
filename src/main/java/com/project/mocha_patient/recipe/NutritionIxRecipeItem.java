/*
 * A plain holder for one parsed ingredient: a food name, a quantity with its unit text, sixteen
 * nutrient amounts as floats and an optional photo URL. Each field has a getter and setter pair,
 * and toString prints every field. The setters store their argument without checks, so rules on
 * range and null belong to whoever fills the object.
 */
package com.project.mocha_patient.recipe;

/**
 * One ingredient as the Nutritionix natural-language nutrients call reports it: the food, its
 * amount and its nutrients for that amount. Nutrients it does not report stay 0.
 */
public final class NutritionIxRecipeItem {

    /**
     * Null until set, like servingUnit and photo, and toString then prints foodName='null'.
     */
    private String foodName;
    /**
     * A float, so fractional amounts such as 1.5 are kept; it is read together with servingUnit to
     * describe the amount the nutrient fields belong to.
     */
    private float servingQty;
    private String servingUnit;

    /**
     * Every nutrient field starts at the float default 0f, so a 0 here cannot be told apart from a
     * field that was never filled.
     */
    private float calories;
    private float protein;
    private float carbs;
    private float totalFat;
    /**
     * RecipeData has no saturatedFat field; its nearest name is saturated, so code that copies
     * between the two types cannot pair fields by name alone.
     */
    private float saturatedFat;
    private float cholesterol;
    private float sodium;
    private float potassium;
    private float dietaryFiber;
    private float sugars;
    private float calcium;
    private float iron;
    private float vitaminA;
    private float vitaminC;
    private float monounsaturated;
    /**
     * monounsaturated and polyunsaturated come last here but sit before cholesterol in RecipeData,
     * so the field order and the toString output differ between the two types.
     */
    private float polyunsaturated;

    /** Thumbnail URL of the food, if one was sent. */
    private String photo;

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public float getServingQty() {
        return servingQty;
    }

    /**
     * Accepts any float, including negative values or NaN, without a check.
     */
    public void setServingQty(float servingQty) {
        this.servingQty = servingQty;
    }

    public String getServingUnit() {
        return servingUnit;
    }

    public void setServingUnit(String servingUnit) {
        this.servingUnit = servingUnit;
    }

    public float getCalories() {
        return calories;
    }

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

    public float getSaturatedFat() {
        return saturatedFat;
    }

    public void setSaturatedFat(float saturatedFat) {
        this.saturatedFat = saturatedFat;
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

    public float getMonounsaturated() {
        return monounsaturated;
    }

    public void setMonounsaturated(float monounsaturated) {
        this.monounsaturated = monounsaturated;
    }

    public float getPolyunsaturated() {
        return polyunsaturated;
    }

    public void setPolyunsaturated(float polyunsaturated) {
        this.polyunsaturated = polyunsaturated;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Stores the URL as given; it stays null until this is called.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        // Builds one line with every field in declaration order; floats print by Java's
        // float-to-string rules, so a quantity of 2 appears as 2.0.
        return "NutritionIxRecipeItem{" +
                "foodName='" + foodName + '\'' +
                ", servingQty=" + servingQty +
                ", servingUnit='" + servingUnit + '\'' +
                ", calories=" + calories +
                ", protein=" + protein +
                ", carbs=" + carbs +
                ", totalFat=" + totalFat +
                ", saturatedFat=" + saturatedFat +
                ", cholesterol=" + cholesterol +
                ", sodium=" + sodium +
                ", potassium=" + potassium +
                ", dietaryFiber=" + dietaryFiber +
                ", sugars=" + sugars +
                ", calcium=" + calcium +
                ", iron=" + iron +
                ", vitaminA=" + vitaminA +
                ", vitaminC=" + vitaminC +
                ", monounsaturated=" + monounsaturated +
                ", polyunsaturated=" + polyunsaturated +
                ", photo='" + photo + '\'' +
                '}';
    }
}
