/*
 * Holds one food item's nutrition facts as parsed by Gson, with each field named after its JSON
 * key. Every value is kept as a string. Numeric getters turn a string into a float only when they
 * are called, and a missing value reads as 0. Static helpers turn a percent-of-daily-value string
 * into an absolute amount using the DAILY_VALUE constants, and toString joins the raw strings for
 * logging.
 */
package com.project.mocha_patient.nutritionix;

import com.project.mocha_patient.common.AppUtils;

public final class NutritionIxData {
	/**
	 * Reference daily amounts that the *FromDV helpers multiply by: calcium, iron, vitamin A and
	 * vitamin C.
	 */
	public static final float DAILY_VALUE_CALCIUM = 1000f;
	public static final float DAILY_VALUE_IRON = 18f;
	public static final float DAILY_VALUE_VA = 0.9f;
	public static final float DAILY_VALUE_VC = 60f;
	
	private String brand_name;
	private String item_description;
	private String item_id;
	private String item_name;
	
	/**
	 * Fields ending in _dv hold a percent of daily value, not an amount.
	 */
	private String nf_calcium_dv;
	private String nf_calories;
	private String nf_calories_from_fat;
	private String nf_cholesterol;
	private String nf_dietary_fiber;
	private String nf_ingredient_statement;
	private String nf_iron_dv;
	private String nf_monounsaturated_fat;
	private String nf_polyunsaturated_fat;
	private String nf_potassium;
	private String nf_protein;
	private String nf_saturated_fat;
	private String nf_serving_size_qty;
	private String nf_serving_size_unit;
	private String nf_serving_weight_grams;
	private String nf_servings_per_container;
	private String nf_sodium;
	private String nf_sugars;
	private String nf_total_carbohydrate;
	private String nf_total_fat;
	private String nf_trans_fatty_acid;
	private String nf_vitamin_a_dv;
	private String nf_vitamin_c_dv;
	private String nf_water_grams;
	
	/**
	 * Example: "25" gives 25 × 1000 × 0.01 = 250, formatted "250.00". String.format uses the
	 * default locale, so the decimal separator may be a comma.
	 */
	public static String getCalciumMgFromDV(String dvCalciumPercent) {
		return String.format("%.2f", AppUtils.parseFloatOrZero(dvCalciumPercent) * DAILY_VALUE_CALCIUM * 0.01);
	}
	
	public static String getIronMgFromDV(String dvIronPercent) {
		// Example: "50" gives 50 × 18 × 0.01 = 9, formatted "9.00".
		return String.format("%.2f", AppUtils.parseFloatOrZero(dvIronPercent) * DAILY_VALUE_IRON * 0.01);
	}
	
	public static String getVitaminAMgFromDV(String dvVaPercent) {
		// Example: "10" gives 10 × 0.9 × 0.01 = 0.09, formatted "0.09".
		return String.format("%.2f", AppUtils.parseFloatOrZero(dvVaPercent) * DAILY_VALUE_VA * 0.01);
	}
	
	public static String getVitaminCMgFromDV(String dvVcPercent) {
		// Example: "100" gives 100 × 60 × 0.01 = 60, formatted "60.00".
		return String.format("%.2f", AppUtils.parseFloatOrZero(dvVcPercent) * DAILY_VALUE_VC * 0.01);
	}
	
	/**
	 * Null becomes 0; an empty or non-numeric string makes Float.parseFloat throw
	 * NumberFormatException to the caller.
	 */
	private float toAvailableValue(String numberString) {
		if (numberString == null) {
			return 0f;
		}
		return Float.parseFloat(numberString);
	}
	
	public float getCalcium() {
		// Returns the percent of daily value, not milligrams; getCalciumMgFromDV does that
		// conversion.
		return toAvailableValue(nf_calcium_dv);
	}
	
	public float getCholesterol() {
		return toAvailableValue(nf_cholesterol);
	}
	
	public float getDietaryFiber() {
		return toAvailableValue(nf_dietary_fiber);
	}
	
	public String getFoodBrand() {
		return brand_name;
	}
	
	public String getFoodDescription() {
		return item_description;
	}
	
	public String getFoodName() {
		return item_name;
	}
	
	public float getIron() {
		return toAvailableValue(nf_iron_dv);
	}
	
	public String getItemId() {
		return item_id;
	}
	
	/**
	 * Returns the same field as getFoodName.
	 */
	public String getItemName() {
		return item_name;
	}
	
	public float getMonounsaturatedFat() {
		return toAvailableValue(nf_monounsaturated_fat);
	}
	
	public float getPolyunsaturatedFat() {
		return toAvailableValue(nf_polyunsaturated_fat);
	}
	
	public float getPotassium() {
		return toAvailableValue(nf_potassium);
	}
	
	public float getProtein() {
		return toAvailableValue(nf_protein);
	}
	
	public float getSaturatedFat() {
		return toAvailableValue(nf_saturated_fat);
	}
	
	/**
	 * Returns the serving quantity; its unit comes from getServingUnit.
	 */
	public float getSeringSize() {
		return toAvailableValue(nf_serving_size_qty);
	}
	
	public String getServingUnit() {
		return nf_serving_size_unit;
	}
	
	public float getSodium() {
		return toAvailableValue(nf_sodium);
	}
	
	public float getSugars() {
		return toAvailableValue(nf_sugars);
	}
	
	public float getTotalCalories() {
		return toAvailableValue(nf_calories);
	}
	
	public float getTotalCarbs() {
		return toAvailableValue(nf_total_carbohydrate);
	}
	
	public float getTotalFat() {
		return toAvailableValue(nf_total_fat);
	}
	
	public float getVitaminA() {
		return toAvailableValue(nf_vitamin_a_dv);
	}
	
	public float getVitaminC() {
		return toAvailableValue(nf_vitamin_c_dv);
	}
	
	@Override
	public String toString() {
		// Missing fields appear as "null" in the joined text.
		return item_name + ", " + brand_name + ", " + item_description + ", " + nf_ingredient_statement + ", " + 
				nf_water_grams + ", " + nf_calories + ", " + nf_calories_from_fat + ", " + nf_total_fat + ", " +
				nf_saturated_fat + ", " + nf_trans_fatty_acid + ", " + nf_polyunsaturated_fat + ", " +
				nf_monounsaturated_fat + ", " + nf_cholesterol + ", " + nf_sodium + ", " + nf_total_carbohydrate + ", " +
				nf_dietary_fiber + ", " + nf_sugars + ", " + nf_protein + ", " + nf_vitamin_a_dv + ", " + nf_vitamin_c_dv + ", " +
				nf_calcium_dv + ", " + nf_iron_dv + ", " + nf_servings_per_container + ", " + nf_serving_size_qty + ", " +
				nf_serving_size_unit + ", " + nf_serving_weight_grams;
	}
}
