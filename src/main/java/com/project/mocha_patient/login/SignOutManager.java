/*
 * Signs the user out. signOut reads the device id and the stored login response, and either
 * finishes locally at once or posts a SignOut request to the logout URL. Whether the server
 * answers or the request fails, the saved login is cleared, the application's LoginUser is marked
 * invalid and the callback receives true. signOut returns false, without calling the callback,
 * only when the device id is missing or the request JSON cannot be built. The context must be an
 * Activity, because both completion paths cast it to reach the Application.
 */
package com.project.mocha_patient.login;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.project.mocha_patient.R;
import com.project.mocha_patient.common.DeviceIdProvider;
import com.project.mocha_patient.common.JsonUtil;
import com.project.mocha_patient.common.LoginPrefs;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class SignOutManager {
	private Context context = null;
	/**
	 * May be null; each completion path checks it before calling.
	 */
	private SignOutCallback listener = null;
	
	public SignOutManager (Context c, SignOutCallback ls) {
		context = c;
		listener = ls;
	}

	public interface SignOutCallback {
		public void onResult(boolean yesOrNo);
	}
	
	private void onSignOutSuccess() {
        Toast.makeText(context,  "Sign out successfully.", Toast.LENGTH_SHORT).show();
        LoginPrefs.clearLogin(context);
 
        LoginUser user = LoginUser.fromApplication(((Activity) context).getApplication());
        user.setValid(false);

		if (listener != null)
			listener.onResult(true);
	}
	
	private void postSignOut(JSONObject request) {
		VolleyRequest req = VolleyRequest.create(context);
		req.setUrl(ApiUrls.getLogoutUrl());
		req.setMethod(VolleyRequest.HttpMethod.POST);
		req.setJsonBody(request);
		req.setResponseListener(new VolleyRequest.ResponseListener() {
			@Override
			public void onResponse(JSONObject response, Object tag) {
				onSignOutSuccess();
			}});
		req.setErrorListener(new VolleyRequest.ErrorListener() {
			@Override public void onError(VolleyError error) {
                // The error path mirrors onSignOutSuccess except for the toast, so a network
                // failure still ends the local session and reports true.
                LoginPrefs.clearLogin(context);//clear token from local storage

                LoginUser user = LoginUser.fromApplication(((Activity) context).getApplication());
                user.setValid(false);

                if (listener != null)
					listener.onResult(true);
			}});

		req.send();
	}
	
	public boolean signOut() {
		String did = DeviceIdProvider.getDeviceId(context);
        if (did == null || did.isEmpty()) {
            Toast.makeText(context,  R.string.unknow_device_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
		
		String json = LoginPrefs.getToken(context);
        // An empty value means no stored login response, so sign-out completes locally without a
        // network call.
        if (json.isEmpty()) {
            onSignOutSuccess();
            return true;
        }
        
        // The stored value is the full sign-in response; a null parse result is also treated as
        // already signed out.
        SignResponseData signData = JsonUtil.fromJson(json, SignResponseData.class);
        if (signData == null) {
            onSignOutSuccess();
            return true;
        }
        
        JSONObject request = new JSONObject();
        try {
            request.put("regType", signData.getRegType());
            request.put("action", "SignOut");
            request.put("email", signData.getEmail());
            request.put("userName", signData.getUserName());
            request.put("platform", "PLATFORM_ANDROID");
            request.put("deviceId", did);
            request.put("token", signData.getToken());
            // Returning true here only means the request was started; the outcome arrives later
            // through the listeners.
            postSignOut(request);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.json_parsing_error, Toast.LENGTH_SHORT).show();
            return false;
        }
	}
}
