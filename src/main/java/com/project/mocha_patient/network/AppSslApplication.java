/*
 * Keeps one process-wide HTTP client built by SslClientFactory, created on the first request and
 * reused afterwards; the Application lifecycle methods only defer to the superclass.
 */
package com.project.mocha_patient.network;

import android.app.Application;
import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class AppSslApplication extends Application {
    private static HttpClient sharedClient;

    public static HttpClient getHttpClient(Context context) {
        // Created lazily on the first call, and the read and connection timeouts are set to 15000
        // ms once, on that shared instance.
        if (sharedClient == null) {
            sharedClient = SslClientFactory.createHttpClient(context);
            HttpParams params = sharedClient.getParams();

            HttpConnectionParams.setSoTimeout(params, 15000);
            HttpConnectionParams.setConnectionTimeout(params, 15000);

            HttpConnectionParams.setSoTimeout(params, 15000);
        }

        return sharedClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
