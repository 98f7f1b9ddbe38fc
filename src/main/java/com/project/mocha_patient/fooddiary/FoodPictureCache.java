/*
 * Keeps a process-wide list of food names paired with image URLs, shared by every caller through
 * static methods. Lookups trim the query and compare it exactly to stored names, stopping at the
 * first match. With duplicate names, only the earliest entry is found or removed.
 */
package com.project.mocha_patient.fooddiary;

import java.util.Vector;

import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.model.DetailedFoodFacts;

public final class FoodPictureCache {

	private static Vector<FoodPictureInfo> cache = new Vector<FoodPictureInfo>();
	
	public static void addFood(DetailedFoodFacts food) {
	    
	    FoodPictureInfo info = new FoodPictureInfo();
        info.name = food.getDescription();
        AppUtils.formatTwoDecimals(food.getServingSize());
        food.getServingUnit();
        AppUtils.formatTwoDecimals(food.getTotalCalories());
        info.imageUrl = food.getLabel();
        food.getTag();
        cache.add(info);
	}
	
	public static void removeFood(String foodName) {
	    for (FoodPictureInfo info : cache) {
            if (info.name.equals(foodName.trim())) {
                // The break is required: continuing the for-each over the Vector after removing
                // from it would throw ConcurrentModificationException.
                cache.remove(info);
                break;
            }
        }
	}
	
	public static FoodPictureInfo findFood(String foodName) {
	    for (FoodPictureInfo info : cache) {
            if (info.name.equals(foodName.trim())) {
                return info;
            }
        }
	    return null;
	}
	
	public static boolean containsFood(String foodName) {
	    for (FoodPictureInfo info : cache) {
            if (info.name.equals(foodName.trim())) {
                return true;
            }
        }
	    return false;
	}
}
