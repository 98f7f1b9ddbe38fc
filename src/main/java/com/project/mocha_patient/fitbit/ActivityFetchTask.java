/*
 * Fetches a URL over HTTP GET on a background thread with the stored OAuth token in the
 * Authorization header, and hands the response body, or null on any failure, to a listener on the
 * main thread. doInBackground calls fetchUrl with the first parameter, and onPostExecute forwards
 * the result. Static helpers build the daily activity URL for a date offset from today and parse
 * the returned JSON into a DailyActivity holding step and calorie counts as strings.
 */
package com.project.mocha_patient.fitbit;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.network.ServerSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class ActivityFetchTask extends AsyncTask<String, Void, String> {

    /**
     * Static, so every instance shares this one pool of ten threads.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(10);
    ResultListener listener;
    FitbitToken token;

    public ActivityFetchTask(Context context, FitbitToken token, ResultListener listener) {
       this.listener = listener;
       this.token = token;
    }

    public static String activityUrl(String day){
        // Substitutes the day, in the yyyy-MM-dd form produced by formatDate, for the vv marker.
        return "https://api.fitbit.com/1/user/-/activities/date/vv.json".replace("vv", day);
    }

    public static String formatDate(int daysToAdd){
        // daysToAdd is relative to the current local date, so 0 means today and -1 yesterday;
        // Calendar months start at 0, hence the added 1, and Locale.US keeps ASCII digits.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, daysToAdd);
        return String.format(Locale.US, "%04d-%02d-%02d", cal.get(Calendar.YEAR), 1 + cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    public static DailyActivity parseActivity(String activityJson){
        try {
            JSONObject r = new JSONObject(activityJson);
            Logger.log(activityJson);
            // An error payload yields null, as does any parse failure caught below.
            if(r.has("errors")) {
                return null;
            }
            String summaryNode = r.getString("summary");

            // The summary value is read back as text and reparsed; optString falls back to "0"
            // when a count is absent.
            JSONObject summary = new JSONObject(summaryNode);
            String steps = summary.optString("steps","0");
            String calories = summary.optString("activityCalories","0");
            return new DailyActivity(steps, calories);
        }catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String readText(InputStream inputStream) throws IOException {
        InputStreamReader ir = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(ir);
        StringBuilder sb = new StringBuilder();
        String response = "";

        // readLine strips line breaks, so lines are joined with no separator.
        while ((response = br.readLine()) != null) {
            sb.append(response);
        }
        String result = sb.toString();
        return result;
    }

    public String fetchUrl(String _url)
    {

        // Relaxes the calling thread's StrictMode policy so the network call is not rejected even
        // when made from the main thread; at exactly SDK 8 neither branch runs.
        if (Build.VERSION.SDK_INT > 8)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        if (Build.VERSION.SDK_INT < 8)
            System.setProperty( "http.keepAlive", "false" );

        HttpURLConnection conn = null;
        String reply = null;
        try {
            URL url = new URL(ServerSetting.rewrite(_url));
            conn = (HttpURLConnection)url.openConnection();

            Logger.log("Http: >>>>>>>>>>>>>Request end point >>>>>>>>>>>>> " + url);
            conn.setRequestMethod("GET");

            // The header is the token type, a space, then the access token, both taken from the
            // stored token.
            conn.setRequestProperty("Authorization", token.getTokenType() + " " + token.getAccessToken());

            conn.connect();

            final int responseCode = conn.getResponseCode();
            Logger.log("Server reply responseCode=" + responseCode);
            // The exception is caught by the generic handler below, so a non-200 reply is logged
            // and the method returns null.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException(String.format("ERROR: The enqueue request " +
                                "failed with a %d response code, with the following message: %s",
                        responseCode,
                        readText(conn.getErrorStream())));
            }

            Logger.log("Https: Before read data from server >>>> ");
            reply = readText(conn.getInputStream());
            Logger.log("Https: After read data>>>> ");
            return reply;
        } catch (SocketTimeoutException e) {
            Logger.log("Server timeout!!!");
        } catch (Exception ex){
            ex.printStackTrace();
        }finally {
            // The connection is dropped whether the call succeeded or failed.
            if(conn != null) {
                conn.disconnect();
                Logger.log("Disconnect network!");
            }
        }

        return reply;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = fetchUrl(params[0]);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if(this.listener != null){
            this.listener.onResult( result);
        }
        super.onPostExecute(result);
    }

    public static interface ResultListener {
        void onResult(String result);
    }

    public final static class DailyActivity {
        private String steps = "0";
        private String calories = "0";

        public DailyActivity(String steps, String calories) {
            this.steps = steps;
            this.calories = calories;
        }

        public String getSteps() {
            return steps;
        }

        public String getCalories() {
            return calories;
        }
    }
}
