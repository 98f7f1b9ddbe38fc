/*
 * Keeps the Firebase registration token current. Each refresh stores the token under the
 * preference key FcmRegistrationHelper reads and, when a user is logged in, posts it with that
 * user's name and session token to the server.
 */
package com.project.mocha_patient.notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.PreferenceStore;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.log("Refreshed token: " + refreshedToken);
        PreferenceStore.putString(this, "fcm_registration_id", refreshedToken);
        sendTokenToServer(refreshedToken);
    }

    /**
     * Sends the registration token of the logged-in user to the server.
     * @param token The new token.
     */
    private void sendTokenToServer(String token) {
        // Without a logged-in user the token is kept only in the preferences stored above and is
        // not sent.
        LoginUser user = LoginUser.fromApplication(getApplication());

        if (user == null) {
            return;
        }

        Logger.log("MyFirebaseInstanceIDService>> send registration id to server, token =>" + token);

        JSONObject params = null;

        try {
            // A JSONException while building the body is caught below, and the request is then not
            // sent.
            params = new JSONObject();
            params.put("username", user.username);
            params.put("token", user.token);
            params.put("regId", token);

            VolleyRequest volley = VolleyRequest.create(this);
            volley.setUrl("https://203.0.113.10/MOCHA/android_data_refresher.php");
            volley.setMethod(VolleyRequest.HttpMethod.POST);
            volley.setJsonBody(params);
            // The response is only logged; nothing else in this class reacts to the upload's
            // result.
            volley.setResponseListener(new VolleyRequest.ResponseListener() {

                @Override
                public void onResponse(JSONObject response, Object extra) {
                    Logger.log(">>>" + response.toString());
                }
            });
            volley.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
