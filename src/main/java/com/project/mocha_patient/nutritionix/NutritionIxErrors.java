package com.project.mocha_patient.nutritionix;

import org.json.JSONObject;

public class NutritionIxErrors {
	
	public static String USAGE_LIMIT_MSG = "usage limits are exceeded";
	public static String INVALID_MSG     = "is invalid";
	
	public static boolean hasError(JSONObject response) {
		try {
			// Both fields must be present to count as an error; any exception while checking is
			// treated as an error too.
			if (response.has("error_message") && response.has("error_code")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		
		return false;
	}

	/**
	 * True when the response is an error whose message says the usage limits of the key are
	 * exceeded.
	 */
	public static boolean isLimitError(JSONObject response) {
		return hasError(response) && response.optString("error_message").contains(USAGE_LIMIT_MSG);
	}
}
