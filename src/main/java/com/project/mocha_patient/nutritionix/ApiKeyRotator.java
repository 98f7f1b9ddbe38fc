/*
 * Hands out app id/key pairs in round-robin order and remembers across restarts which one was used
 * last. The constructor fills an in-memory list. Each nextKey call reads the last index from
 * PreferenceStore, advances it by one with wrap-around, saves it back and returns the pair at that
 * index. A missing or unparseable stored index counts as 0, so the very first call returns the
 * second pair (index 1).
 */
package com.project.mocha_patient.nutritionix;

import android.content.Context;

import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.common.Logger;

import java.util.Vector;

public final class ApiKeyRotator {

	private Context context;
	
	public final class ApiKeyPair{
		String appId;
		String appKey;
		
		public ApiKeyPair(String id, String key){
			appId = id;
			appKey = key;
		}
	}
	
	/**
	 * List order is the rotation order; the stored index points into it, so reordering or removing
	 * entries changes which pair a saved index selects.
	 */
	Vector<ApiKeyPair> keys;
	
	public ApiKeyRotator(Context context) {
		keys = new Vector<ApiKeyPair>();
		
		//application_id,application_key
		keys.add(new ApiKeyPair("YOUR_APP_ID_1", "YOUR_APP_KEY_1"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_2", "YOUR_APP_KEY_2"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_3", "YOUR_APP_KEY_3"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_4", "YOUR_APP_KEY_4"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_5", "YOUR_APP_KEY_5"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_6", "YOUR_APP_KEY_6"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_7", "YOUR_APP_KEY_7"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_8", "YOUR_APP_KEY_8"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_9", "YOUR_APP_KEY_9"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_10", "YOUR_APP_KEY_10"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_11", "YOUR_APP_KEY_11"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_12", "YOUR_APP_KEY_12"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_13", "YOUR_APP_KEY_13"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_14", "YOUR_APP_KEY_14"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_15", "YOUR_APP_KEY_15"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_16", "YOUR_APP_KEY_16"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_17", "YOUR_APP_KEY_17"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_18", "YOUR_APP_KEY_18"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_19", "YOUR_APP_KEY_19"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_20", "YOUR_APP_KEY_20"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_21", "YOUR_APP_KEY_21"));
		keys.add(new ApiKeyPair("YOUR_APP_ID_22", "YOUR_APP_KEY_22"));
		
		this.context = context;
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException for a null or non-numeric string, and that case
	 * is swallowed, leaving the default 0.
	 */
	private int loadIndex() {
		int lastIndex = 0;
		String lastIndexStr = PreferenceStore.getString2(context, "REQUEST_INDEX_KEY");
		try {
			lastIndex = Integer.valueOf(lastIndexStr);
		} catch (NumberFormatException e) {
		}
		
		return lastIndex;
	}
	
	private void saveIndex(int index) {
		PreferenceStore.putString(context, "REQUEST_INDEX_KEY", String.format("%d", index));
	}
	
	public ApiKeyPair nextKey() {
		int index = loadIndex();
		// Wraps at the end of the list: with 22 pairs, a stored 21 gives (21 + 1) % 22 = 0, the
		// first pair.
		index = (index + 1) % keys.size();
		ApiKeyPair pair = keys.get(index);
		// Saved only after choosing, so the next call starts from this index and moves on.
		saveIndex(index);
		
		Logger.log("NutritionIx: Using new appKey," + "index=" + index 
				+ ", appId=" + pair.appId);
		return pair;
	}
}
