/*
 * Carries one food's nutrition values and lets them cross process or component boundaries as a
 * Parcelable: a brand, description, item id, serving size and unit, calories and fifteen other
 * nutrient amounts. Values arrive from a NutritionIxData result, from a Parcel or through setters.
 * writeToParcel and the Parcel constructor must keep the same field order, since a Parcel holds no
 * field names. CREATOR always builds a plain NutritionFacts, so a subclass passed through a Parcel
 * comes back without its own fields.
 */
package com.project.mocha_patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.project.mocha_patient.nutritionix.NutritionIxData;

public class NutritionFacts implements Parcelable {
    private String brandName;
    private float totalCalories = 0;
    private float servingSize = 0;
    /**
     * A default-built object has servingUnit "0", description "Unknown", itemId empty and
     * brandName null until a setter replaces them.
     */
    private String servingUnit = "0";
    private float totalFat = 0;
    private float saturatedFat = 0;
    private float polyunsaturatedFat = 0;
    private float monounsaturatedFat = 0;
    private float cholesterol = 0;
    private float sodium = 0;
    private float potassium = 0;
    private float totalCarbs = 0;
    private float dietaryFiber = 0;
    private float sugars = 0;
    private float protein = 0;
    private float vitaminA = 0;
    private float vitaminC = 0;
    private float calcium = 0;
    private float iron = 0;
    private String description = "Unknown";
    private String itemId = "";

    /**
     * Leaves every field at its declared default; RecentFood builds on this and then fills the
     * fields through setters.
     */
    public NutritionFacts() {
    }

    // 从一个Parcel(内存对象)中恢复一个NutritionFacts对象. This should be same order as writeToParcel
    public NutritionFacts(Parcel packdata) {
        // Reads 4 strings and 17 floats in exactly the writeToParcel order: brand, calories,
        // serving size, unit, the fifteen nutrient floats, description, item id. A new field must
        // be added at the same position in both methods, or every later value is read from the
        // wrong slot.
        brandName = packdata.readString();
        totalCalories = packdata.readFloat();
        servingSize = packdata.readFloat();
        servingUnit = packdata.readString();
        totalFat = packdata.readFloat();
        saturatedFat = packdata.readFloat();
        polyunsaturatedFat = packdata.readFloat();
        monounsaturatedFat = packdata.readFloat();
        cholesterol = packdata.readFloat();
        sodium = packdata.readFloat();
        potassium = packdata.readFloat();
        totalCarbs = packdata.readFloat();
        dietaryFiber = packdata.readFloat();
        sugars = packdata.readFloat();
        protein = packdata.readFloat();
        vitaminA = packdata.readFloat();
        vitaminC = packdata.readFloat();
        calcium = packdata.readFloat();
        iron = packdata.readFloat();
        description = packdata.readString();
        itemId = packdata.readString();

    }

    /**
     * Copies all 21 fields from the search result, so no field keeps its declared default unless
     * the source itself returns it.
     */
    public NutritionFacts(NutritionIxData food) {
        itemId = food.getItemId();
        brandName = food.getFoodBrand();
        description = food.getFoodName();
        totalCalories = food.getTotalCalories();
        servingSize = food.getSeringSize();
        servingUnit = food.getServingUnit();
        totalFat = food.getTotalFat();
        saturatedFat = food.getSaturatedFat();
        polyunsaturatedFat = food.getPolyunsaturatedFat();
        monounsaturatedFat = food.getMonounsaturatedFat();
        cholesterol = food.getCholesterol();
        sodium = food.getSodium();
        calcium = food.getCalcium();
        potassium = food.getPotassium();
        totalCarbs = food.getTotalCarbs();
        dietaryFiber = food.getDietaryFiber();
        sugars = food.getSugars();
        protein = food.getProtein();
        vitaminA = food.getVitaminA();
        vitaminC = food.getVitaminC();
        iron = food.getIron();

    }

    public void setIron(float iron) {
        this.iron = iron;
    }

    /**
     * itemId is what RecentFood stores as foodId and matches on, so it identifies a food across
     * saves.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMonounsaturatedFat(float monounsaturatedFat) {
        this.monounsaturatedFat = monounsaturatedFat;
    }

    public void setPolyunsaturatedFat(float polyunsaturatedFat) {
        this.polyunsaturatedFat = polyunsaturatedFat;
    }

    public void setPotassium(float potassium) {
        this.potassium = potassium;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public void setSaturatedFat(float saturatedFat) {
        this.saturatedFat = saturatedFat;
    }

    public void setServingSize(float servingSize) {
        this.servingSize = servingSize;
    }

    /**
     * The unit is free text, unlike servingSize, which is a float; both are copied as they are
     * into RecentFood rows.
     */
    public void setServingUnit(String servingUnit) {
        this.servingUnit = servingUnit;
    }

    public void setSodium(float sodium) {
        this.sodium = sodium;
    }

    public void setSugars(float sugars) {
        this.sugars = sugars;
    }

    public void setTotalCalories(float totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setTotalCarbs(float totalCarbs) {
        this.totalCarbs = totalCarbs;
    }

    public void setTotalFat(float totalFat) {
        this.totalFat = totalFat;
    }

    public void setVitaminA(float vitaminA) {
        this.vitaminA = vitaminA;
    }

    public void setVitaminC(float vitaminC) {
        this.vitaminC = vitaminC;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and floats are written, with no file descriptors.
        return 0;
    }

    // This should be same order as the constructor
    @Override
    public void writeToParcel(Parcel out, int i) {
        // writeString accepts null, so a null brandName or description round-trips as null through
        // the Parcel constructor.
        out.writeString(brandName);
        out.writeFloat(totalCalories);
        out.writeFloat(servingSize);
        out.writeString(servingUnit);
        out.writeFloat(totalFat);
        out.writeFloat(saturatedFat);
        out.writeFloat(polyunsaturatedFat);
        out.writeFloat(monounsaturatedFat);
        out.writeFloat(cholesterol);
        out.writeFloat(sodium);
        out.writeFloat(potassium);
        out.writeFloat(totalCarbs);
        out.writeFloat(dietaryFiber);
        out.writeFloat(sugars);
        out.writeFloat(protein);
        out.writeFloat(vitaminA);
        out.writeFloat(vitaminC);
        out.writeFloat(calcium);
        out.writeFloat(iron);
        out.writeString(description);
        out.writeString(itemId);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild parcelled objects. It
     * calls the Parcel constructor, so the result is a NutritionFacts even when a RecentFood or
     * DetailedFoodFacts was written.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public NutritionFacts createFromParcel(Parcel in) {
            return new NutritionFacts(in);
        }

        @Override
        public NutritionFacts[] newArray(int size) {
            // Returns an array of nulls sized for the framework to fill.
            return new NutritionFacts[size];
        }
    };

    public String getBrandName() {
        return brandName;
    }

    public float getCalcium() {
        return calcium;
    }

    public float getCholesterol() {
        return cholesterol;
    }

    /**
     * RecentFood stores this value as the first column of its rows.
     */
    public String getDescription() {
        return description;
    }

    public float getDietaryFiber() {
        return dietaryFiber;
    }

    public float getIron() {
        return iron;
    }

    public String getItemId() {
        return itemId;
    }

    public float getMonounsaturatedFat() {
        return monounsaturatedFat;
    }

    public float getPolyunsaturatedFat() {
        return polyunsaturatedFat;
    }

    public float getPotassium() {
        return potassium;
    }

    public float getProtein() {
        return protein;
    }

    public float getSaturatedFat() {
        return saturatedFat;
    }

    public float getServingSize() {
        return servingSize;
    }

    public String getServingUnit() {
        return servingUnit;
    }

    public float getSodium() {
        return sodium;
    }

    public float getSugars() {
        return sugars;
    }

    public float getTotalCalories() {
        return totalCalories;
    }

    public float getTotalCarbs() {
        return totalCarbs;
    }

    public float getTotalFat() {
        return totalFat;
    }

    public float getVitaminA() {
        return vitaminA;
    }

    @Override
    public String toString() {
        // Every value, floats included, is wrapped in single quotes, and the keys saturated,
        // polyunsaturated and monounsaturated differ from the field names.
        return "FoodNutritionFacts{" +
                "brandName='" + brandName + '\'' +
                ", itemId='" + itemId + '\'' +
                ", description='" + description + '\'' +
                ", totalCalories='" + totalCalories + '\'' +
                ", servingSize='" + servingSize + '\'' +
                ", servingUnit='" + servingUnit + '\'' +
                ", totalFat='" + totalFat + '\'' +
                ", saturated='" + saturatedFat + '\'' +
                ", polyunsaturated='" + polyunsaturatedFat + '\'' +
                ", monounsaturated='" + monounsaturatedFat + '\'' +
                ", cholesterol='" + cholesterol + '\'' +
                ", sodium='" + sodium + '\'' +
                ", potassium='" + potassium + '\'' +
                ", totalCarbs='" + totalCarbs + '\'' +
                ", dietaryFiber='" + dietaryFiber + '\'' +
                ", sugars='" + sugars + '\'' +
                ", protein='" + protein + '\'' +
                ", vitaminA='" + vitaminA + '\'' +
                ", vitaminC='" + vitaminC + '\'' +
                ", calcium='" + calcium + '\'' +
                ", iron='" + iron + '\'' +
                '}';
    }

    public float getVitaminC() {
        return vitaminC;
    }
///////////////////////////////////////////////////////////////////////////
// Setters:
///////////////////////////////////////////////////////////////////////////

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * In the Parcel, calcium is written and read after vitaminC and before iron, whatever its
     * place among these setters.
     */
    public void setCalcium(float calcium) {
        this.calcium = calcium;
    }

    public void setCholesterol(float cholesterol) {
        this.cholesterol = cholesterol;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDietaryFiber(float dietaryFiber) {
        this.dietaryFiber = dietaryFiber;
    }

}
