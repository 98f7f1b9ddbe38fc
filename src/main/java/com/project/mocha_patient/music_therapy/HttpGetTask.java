package com.project.mocha_patient.music_therapy;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import com.project.mocha_patient.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one authenticated GET and reports the body through the callback on the UI thread.
 */
public final class HttpGetTask extends AsyncTask<String,Void,HttpGetTask.HttpResult> {

    // Never assigned here, so the bearer token is used.
    private String authHeader = null;
    private String token;

    // Create pool of threads with 10 threads.
    public static ExecutorService executor =  Executors.newFixedThreadPool(10);

    public class HttpResult{
        String body;
        int code;
    }

    public interface HttpCallback
    {
        void onSuccess(String result);
        void onFailure(String result);
    }

    public HttpCallback callback;

    /**
     * The context is not kept.
     */
    public HttpGetTask(Context context, String token, HttpCallback callback) {
        this.callback = callback;
        this.token = token;
    }

    /**
     * Lines are joined with their line breaks dropped, so "a\nb" becomes "ab".
     */
    private static String readStream(InputStream in) throws IOException {
        InputStreamReader sr = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(sr);
        StringBuilder sb = new StringBuilder();
        String line;

        // Read the Input stream and append it into StringBuilder, and return the result as a String.
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }

        return sb.toString();
    }

    public HttpResult fetch(String endPoint) {
        URL url;
        HttpResult result = new HttpResult();
        HttpURLConnection urlConnection = null;

        // Permits all StrictMode operations on the calling thread, so fetch can also be called
        // directly on the main thread.
        if (android.os.Build.VERSION.SDK_INT > 8) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        if (android.os.Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }

        try {
            url = new URL(com.project.mocha_patient.network.ServerSetting.rewrite(endPoint));
            urlConnection = (HttpURLConnection) url.openConnection();

            Logger.log("Http: >>>>>>>>>>>>>Request end point >>>>>>>>>>>>> " + url);

            urlConnection.setRequestMethod("GET"); // Method type.

            // Add authorization header using the authHeader set or else the bearer token.
            urlConnection.setRequestProperty("Authorization",
                    authHeader != null && !authHeader.isEmpty() ? authHeader : "Bearer " + token);

            urlConnection.connect();

            // Send the request and read the response code.
            int responseCode =  urlConnection.getResponseCode();
            Logger.log("Server reply responseCode=" + responseCode);

            // Any status other than 200, including other 2xx codes, is read from the error stream
            // and reported as a failure.
            if(responseCode != HttpURLConnection.HTTP_OK) {
                // Prepare to receive error msg if the luck is brutal.
                result.body = readStream(urlConnection.getErrorStream());
                result.code = responseCode;
            } else {
                // Everything works as expected, get the returned data.
                Logger.log("Https: Before read data from server >>>> ");
                result.body = readStream(urlConnection.getInputStream());
                result.code = 200;

                Logger.log("Https: After read data>>>> ");
            }
        } catch (SocketTimeoutException sockExcep) {
            Logger.log("Server timeout!!!");
            // A timeout returns null, and onPostExecute then reports a failure with a null body.
            return null;
        } catch (Exception ex) {
            // Other exceptions fall through and return the result with body null and code 0, which
            // is reported as a failure with a null body.
            ex.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
                Logger.log("Disconnect network!");
            }
        }

        return result;
    }

    @Override
    protected HttpResult doInBackground(String... args) { return fetch(args[0]); }

    @Override
    protected void onPostExecute(HttpResult result) {
        // A timed-out request yields no result and is reported as a failure.
        if(callback != null)
        {
            if(result == null)
                callback.onFailure(null);
            else if(result.code == 200)
                callback.onSuccess(result.body);
            else
                callback.onFailure(result.body);
        }
        super.onPostExecute(result);
    }
}
