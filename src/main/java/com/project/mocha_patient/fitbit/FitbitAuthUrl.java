/*
 * Supplies the implicit-grant authorize URL whose redirect_uri AuthenticationActivity watches for.
 */
package com.project.mocha_patient.fitbit;

public class FitbitAuthUrl {
    public static final String authorizeUrl(){
        return "https://www.fitbit.com/oauth2/authorize?response_type=token&client_id=YOUR_CLIENT_ID&scope=activity&expires_in=31536000&redirect_uri=https://dev.fitbit.com/docs/oauth2/";
    }
}
