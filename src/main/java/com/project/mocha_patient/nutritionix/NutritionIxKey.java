/*
 * Holds one app id/key pair, fixed by the no-argument constructor and read through getters;
 * toString prints both, the key included.
 */
package com.project.mocha_patient.nutritionix;

public class NutritionIxKey {
	
	private String appId;
	private String appKey;
	
	public NutritionIxKey() {
		appId = "YOUR_NUTRITIONIX_APP_ID";
		appKey = "YOUR_NUTRITIONIX_APP_KEY";
	}
	
	public String getAppId() {
		return appId;
	}
	
	public String getAppKey() {
		return appKey;
	}
	
	@Override
	public String toString() {
		return "NutritionIxKey{" +
				"appId='" + appId + '\'' +
				", appKey='" + appKey + '\'' +
				'}';
	}
}
