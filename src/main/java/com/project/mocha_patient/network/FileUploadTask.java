/*
 * Uploads one local file as a multipart POST on a background thread and reports the outcome to a
 * callback on the UI thread. execute takes the API URL and the file path, and doInBackground calls
 * uploadFile, which adds the logged-in user's name and token to the form. onPreExecute shows the
 * optional progress bar and onPostExecute hides it, treating any non-null server body as success.
 */
package com.project.mocha_patient.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.volley.RequestQueueProvider;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

public final class FileUploadTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private ProgressBar progressBar;
    private UploadCallback callback;

    private LoginUser session;

    /**
     * The context must be an Activity, since uploadFile casts it to reach the Application for the
     * session.
     */
    public FileUploadTask(Context context, ProgressBar progress, UploadCallback callback) {
        this.progressBar = progress;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Expects two arguments: index 0 is the URL and index 1 is the local file path.
        String apiURL = strings[0];
        String fileName = strings[1];
        String response = null;

        try {
            response = uploadFile(apiURL, new File(fileName));
        } catch (Exception e) {
            // An exception leaves response null, which onPostExecute reports as failure.
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        Logger.log("FileUploader=>Response from server: " + s);

        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        if (callback != null) {
            boolean success = false;
            // Success means only that a body came back; a non-200 status and a thrown exception
            // both arrive here as null.
            if (s != null) {
                success = true;
            }
            callback.onUploadComplete(success, s);
        }
        super.onPostExecute(s);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        if (progressBar != null) {
            progressBar.setProgress(values[0]);
        }

        super.onProgressUpdate(values);
    }

    /**
     * upload file to the server
     * @param apiURL upload file api address.
     * @param file local file need to be uploaded.
     * @return null if upload failed, otherwise return server response.
     */
    public String uploadFile(String apiURL, File file) throws IOException {
        // Reads the session on every upload, so a login change between uploads is picked up.
        session = LoginUser.fromApplication(((Activity) context).getApplication());

        final String contentType = "image/jpeg";
        String response = null;

        OkHttpClient client = RequestQueueProvider.getQueue(context);

        MultipartBody.Builder builder = new MultipartBody.Builder();

        // multipart form body
        builder.setType(MultipartBody.FORM);

        // The file part is always labelled image/jpeg and file_ext is always jpg, whatever file is
        // given.
        builder.addFormDataPart("uploadfile", file.getName(), RequestBody.create(MediaType.parse(contentType), file));

        builder.addFormDataPart("username", session.username);
        builder.addFormDataPart("token", session.token);
        builder.addFormDataPart("file_ext", "jpg");

        MultipartBody body = builder.build();

        Request.Builder httpRequest = new Request.Builder();
        // The URL goes through ServerSetting.rewrite before the request is built.
        httpRequest.url(ServerSetting.rewrite(apiURL));
        httpRequest.post(body);

        Response httpResponse = client.newCall(httpRequest.build()).execute();
        if (httpResponse.code() == 200) {
            // The body bytes are decoded with the platform default charset.
            String responseBody = new String(httpResponse.body().bytes());
            Logger.log("Server return 200. response Body =>>>>>" + responseBody);
            return responseBody;
        } else {
            Logger.log("Server return error code=" + httpResponse.code());
            // Closing the body releases the connection when its content is not read.
            httpResponse.body().close();
        }

        return response;
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        super.onPreExecute();
    }

    public interface UploadCallback {
        void onUploadComplete(boolean success, String response);
    }
}
