/*
 * Looks up food nutrition facts by UPC over HTTP and reports the parsed result or an error to a
 * listener. The constructor makes sure the shared key rotator exists, switches keys first if an
 * earlier lookup hit a usage limit, then queries at once. A response containing an error message
 * goes to handleError. On a usage-limit error, handleError moves to the next key and re-queries
 * the same code until a key repeats. The static appId/appKey and limitExceeded are shared by every
 * instance and every search URL.
 */
package com.project.mocha_patient.nutritionix;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.volley.VolleyRequest;

import com.android.volley.VolleyError;
import com.google.zxing.oned.UPCEReader;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class BarcodeLookup {
	
	public interface BarcodeListener {
		public void onSuccess(NutritionIxData data);
		public void onError(String msg, String code, int statusCode);
	}
	
	/**
	 * Created once by initKeyRotator; useNextKey dereferences it, so initKeyRotator must run
	 * first.
	 */
	private static ApiKeyRotator keyRotator;
	
	/**
	 * Only ever set to true here, so once set it stays set for the life of the process.
	 */
	private static boolean limitExceeded = false;
	
	/**
	 * Overwritten by useNextKey and setDefaultKeys; every later item and search URL uses the
	 * current values.
	 */
	protected static String appId = "YOUR_NUTRITIONIX_APP_ID";
	protected static String appKey = "YOUR_NUTRITIONIX_APP_KEY";

	private static String searchUrlFormat = "https://api.nutritionix.com/v1_1/search/%s?results=%d:%d&cal_min=0&cal_max=50000&fields=*&appId=%s&appKey=%s";
	
	protected BarcodeListener listener;
	protected Context context;
	
	/**
	 * Keeps the code as given, before any conversion, so a retry in handleError can re-query it.
	 */
	private String upc = "";
	
	/**
	 * Per-lookup record of app ids already used, which stops the retry loop when the rotation
	 * comes back to one of them.
	 */
	private final Set<String> triedAppIds = new HashSet<String>();
	
	public static void markLimitExceeded() {
		limitExceeded = true;
	}
	
	public BarcodeLookup(Context context, String upc, BarcodeListener listener) {
		this.context = context;
		this.listener = listener;
		
		initKeyRotator(context);
		
		this.upc = upc;
		
		// useNextKey runs only when the flag is set; the notice is shown only if it reports no
		// key, and the query is sent either way.
		if (limitExceeded && !useNextKey()) {
			String notice = "Barcode scanning usage limits are exceeded. Please try to scan next day. Or buy a new licence for barcode scanning.";
			Toast.makeText(context, notice, Toast.LENGTH_LONG).show();
		}
		
		queryBarcode(upc);
	}
	
	private void queryBarcode(String oriUpc) {
		String upc = oriUpc;
		// 8-digit codes are converted before the lookup
		if (oriUpc.length() == 8) {
			// UPCEReader expands a compressed 8-digit UPC-E code to its 12-digit UPC-A form.
			upc = UPCEReader.convertUPCEtoUPCA(oriUpc);
		}
		
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Query food nutrition facts through barcode, please wait...");
		dialog.show();		
		
		VolleyRequest request = VolleyRequest.create(context);
		request.setMethod(VolleyRequest.HttpMethod.GET);
		
		request.setResponseListener(new VolleyRequest.ResponseListener() {

			@Override
			public void onResponse(JSONObject response, Object tag) {
				dialog.dismiss();
				Logger.log("Barcode result->" + response.toString());
				
				// Any response whose text contains "error_message" sets the shared flag, whatever
				// the error kind, so the next lookup starts on a new key.
				if (response.toString().contains("error_message")) {
					limitExceeded = true;
					handleError(response);
				} else {
					String jsonString = response.toString();
					try {
						Gson gson = new Gson();
						// Gson fills NutritionIxData fields whose names match the JSON keys; a
						// parse failure is only printed, and the listener is not called.
						NutritionIxData data = gson.fromJson(jsonString, NutritionIxData.class);
						Logger.log(data.toString());
						
						if (listener != null) {
							listener.onSuccess(data);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		String url = buildItemUrl(upc, appId, appKey);
		request.setUrl(url);
		
		request.setErrorListener(new VolleyRequest.ErrorListener() {

			@Override
			public void onError(VolleyError error) {
				dialog.dismiss();
				Logger.log("Error-->" + error.getMessage());
				Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
				if (listener != null) {
					// Status code is -1 when the failure carried no HTTP response, for example a
					// timeout.
					listener.onError(String.valueOf(error.getMessage()), "", error.networkResponse != null ? error.networkResponse.statusCode : -1);
				}
			}
		});
		
		request.send();
	}
	
	/**
	 * Values are joined into the URL as given, without encoding.
	 */
	private String buildItemUrl(String upc, String appId, String appKey) {
		return "https://api.nutritionix.com/v1_1/item?upc=" + upc + 
				"&appId=" + appId + "&appKey=" + appKey;
	}
	
	/**
	 * Example: term "apple pie", offset 0, limit 20 gives "search/apple%20pie?results=0:20&...",
	 * with the current static keys appended. String.format is told Locale.US so the numbers stay
	 * ASCII digits.
	 */
	public static String buildSearchUrl(String term, int offset, int limit) {
		String searchUrl = String.format(Locale.US, searchUrlFormat, Uri.encode(term), offset, limit, appId, appKey);
		// The term is percent-encoded before it is placed in the URL.
		searchUrl = searchUrl.replaceAll(" ", "%20");
		return searchUrl;
	}
	
	private boolean handleError(JSONObject response) {
		try {
			if (response.has("error_message") && response.has("error_code")) {
				if (listener != null) {
					String msg = response.getString("error_message");
					String code = response.getString("error_code");
					
					// On a usage-limit error the lookup switches keys and re-queries the same
					// code, until no untried key is left; then the listener is told.
					if (msg.contains(NutritionIxErrors.USAGE_LIMIT_MSG)){
						//use next key pair
						triedAppIds.add(appId);
						// The first add records the key just used; after switching, add returns
						// false if the new id was already tried, which ends the loop.
						if (useNextKey() && triedAppIds.add(appId)) {
							queryBarcode(upc);
							return true;
						}
						// The response's status_code is optional here; -1 is used when it is
						// absent.
						listener.onError(msg, code, response.optInt("status_code", -1));
						return true;
					} else if (msg.contains(NutritionIxErrors.INVALID_MSG)) {
						listener.onError(msg, code, response.optInt("status_code", -1));
						return true;
					} 
					
					// getInt throws if status_code is missing; the catch below then returns true
					// without notifying the listener.
					int statusCode = response.getInt("status_code");
					listener.onError(msg, code, statusCode);
				}
				return true;
			} else if (response.has("upc")) {
				if (listener != null) {
					listener.onError("no item UPC present", "", -1);
				}
				return true;
			}
			// False means the response was not recognised as an error.
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	//////////////////////////////////////////////////////////////
	// Methods to manage the use of App keys. 
	/////////////////////////////////////////////////////////////
	public static void initKeyRotator(Context context) {
		if (keyRotator == null) {
			// Built from the application context, so the shared rotator does not hold on to the
			// caller's context.
			keyRotator = new ApiKeyRotator(context.getApplicationContext());
		}
	}
	
	public static void setDefaultKeys(String id, String key) {
		BarcodeLookup.appId = id;
		BarcodeLookup.appKey = key;
		
		Logger.log("Using default NutritionIx appKey: <" + appId + ">");
	}
	
	public static boolean useNextKey() {
		ApiKeyRotator.ApiKeyPair pair = keyRotator.nextKey();
		// The rotator shown always returns a pair from its list; this branch covers a null result.
		if (pair == null) {
			return false;
		}
		
		appId = pair.appId;
		appKey = pair.appKey;
		return true;
	}

}
