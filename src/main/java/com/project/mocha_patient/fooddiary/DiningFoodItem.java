/*
 * A food diary entry extended with a food type, a dining time and a note, built by copying an
 * existing FoodDiaryEntry's nutrients, serving data and entry type. The entry type string also
 * serves as the serving count: getServingMultiplier parses it, and DiningFoodAdapter multiplies
 * calories by it.
 */
package com.project.mocha_patient.fooddiary;

import com.project.mocha_patient.common.AppUtils;

/**
 * this class extends FoodDiaryEntry to add more fields
 * 1. food type
 * 2. dining time
 * 3. note
 */
public final class DiningFoodItem extends FoodDiaryEntry {

    /**
     * Set to "FOOD_TYPE_BREAKFAST" when built from an entry; stays null with the no-argument
     * constructor.
     */
    private String foodType;
    private String diningTime;
    private String note;
    private String foodPicUrl;

    public DiningFoodItem() {
    }

    /**
     * Copies field by field through the setters; note is not copied and stays null, and diningTime
     * starts empty.
     */
    public DiningFoodItem(FoodDiaryEntry fooddiaryItem) {
        setCalcium( fooddiaryItem.getCalcium());
        setCholesterol( fooddiaryItem.getCholesterol());
        setDescription( fooddiaryItem.getDescription());
        setDietaryFiber( fooddiaryItem.getDietaryFiber());
        setIron( fooddiaryItem.getIron());
        setMonounsaturatedFat( fooddiaryItem.getMonounsaturatedFat());
        setPolyunsaturatedFat( fooddiaryItem.getPolyunsaturatedFat());
        setPotassium( fooddiaryItem.getPotassium());
        setProtein( fooddiaryItem.getProtein());
        setSaturatedFat( fooddiaryItem.getSaturatedFat());
        setServingSize( fooddiaryItem.getServingSize());
        setServingUnit( fooddiaryItem.getServingUnit());
        setSodium( fooddiaryItem.getSodium());
        setSugars( fooddiaryItem.getSugars());
        setTotalCalories( fooddiaryItem.getTotalCalories());
        setTotalCarbs( fooddiaryItem.getTotalCarbs());
        setTotalFat( fooddiaryItem.getTotalFat());
        setVitaminA( fooddiaryItem.getVitaminA());
        setVitaminC( fooddiaryItem.getVitaminC());

        setEntryType(fooddiaryItem.getEntryType());

        foodType = "FOOD_TYPE_BREAKFAST";
        this.diningTime = "";
    }

    /**
     * Delegates first, so the copy's default type and time are then replaced by the given ones.
     */
    public DiningFoodItem(FoodDiaryEntry fooddiaryItem, String foodType, String diningTime) {
        this(fooddiaryItem);
        this.foodType = foodType;
        this.diningTime = diningTime;
    }

    /**
     * Same value as getTotalCalories: calories for one serving, before the multiplier is applied.
     */
    public float getCalories() {
        return this.getTotalCalories();
    }

    public String getDiningTime() {
        return diningTime;
    }

    public String getNote() {
        return note;
    }

    public String getFoodType() {
        return foodType;
    }

    /**
     * Parsed through AppUtils.parseFloatOrZero on every call; an entry type of "1.5" gives 1.5.
     */
    public float getServingMultiplier() {
        return AppUtils.parseFloatOrZero(getEntryType());
    }

    public void setDiningTime(String diningTime) {
        this.diningTime = diningTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public void setFoodPicUrl(String foodPicUrl) {
        this.foodPicUrl = foodPicUrl;
    }

    /**
     * Leaves out the nutrients and the note.
     */
    @Override
    public String toString() {
        return "DiningFoodItem{" +
                "foodType='" + foodType + '\'' +
                ", diningTime='" + diningTime + '\'' +
                '}';
    }
}
