/*
 * Extends a nutrition record with an entry-type string and carries it through Android parcels. The
 * parcel constructor and writeToParcel must stay in step: the parent's fields come first and the
 * entry type is appended last. Reading in the same order as writing restores the object, and
 * CREATOR is the hook the platform uses to rebuild it.
 */
package com.project.mocha_patient.fooddiary;

import android.os.Parcel;
import android.os.Parcelable;

import com.project.mocha_patient.model.NutritionFacts;

public class FoodDiaryEntry extends NutritionFacts {

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public FoodDiaryEntry[] newArray(int size) {
			return new FoodDiaryEntry[size];
		}
		
		@Override
		public FoodDiaryEntry createFromParcel(Parcel source) {
			return new FoodDiaryEntry(source);
		}
	};
	
	private String entryType;

	/**
	 * Leaves entryType null until setEntryType is called.
	 */
	public FoodDiaryEntry() {
		super();
	}

	public FoodDiaryEntry(Parcel in) {
		super(in);
		entryType = in.readString();
	}
	
	/**
	 * Copies the nutrients, description, serving size and unit, and item ID from the given record,
	 * one setter at a time. It also marks the entry type as "1".
	 */
	public FoodDiaryEntry(NutritionFacts nutritionFacts) {

		setCalcium(nutritionFacts.getCalcium());
		setCholesterol(nutritionFacts.getCholesterol());
		setDescription(nutritionFacts.getDescription());
		setDietaryFiber(nutritionFacts.getDietaryFiber());
		setIron(nutritionFacts.getIron());
		setMonounsaturatedFat(nutritionFacts.getMonounsaturatedFat());
		setPolyunsaturatedFat(nutritionFacts.getPolyunsaturatedFat());
		setPotassium(nutritionFacts.getPotassium());
		setProtein(nutritionFacts.getProtein());
		setSaturatedFat(nutritionFacts.getSaturatedFat());
		setServingSize(nutritionFacts.getServingSize());
		setServingUnit(nutritionFacts.getServingUnit());
		setSodium(nutritionFacts.getSodium());
		setSugars(nutritionFacts.getSugars());
		setTotalCalories(nutritionFacts.getTotalCalories());
		setTotalCarbs(nutritionFacts.getTotalCarbs());
		setTotalFat(nutritionFacts.getTotalFat());
		setVitaminA(nutritionFacts.getVitaminA());
		setVitaminC(nutritionFacts.getVitaminC());
		
		entryType = "1";
		
		setItemId(nutritionFacts.getItemId());
	}

	public String getEntryType() {
		return entryType;
	}

	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(entryType);
	}

}
