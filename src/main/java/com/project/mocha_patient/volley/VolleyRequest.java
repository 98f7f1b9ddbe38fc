package com.project.mocha_patient.volley;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.project.mocha_patient.network.ServerSetting;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Volley request to the server, built with setters and sent with send().
 * GET is the default method; a JSON body is sent as application/json (use it with POST).
 * Any 2xx reply is handed over as it is: parsed to a JSONObject for the ResponseListener (the
 * callers read "status" themselves), or as the raw String for the VolleyResponseListener.
 * Network errors, non-2xx replies and replies that are not a JSON object go to the ErrorListener.
 * A progress dialog is shown while the request runs when a loading message is set or
 * setShowProgress(true) is called, and only when the context is an Activity, so requests also
 * run from services and jobs.
 * An authenticated request goes on the application's client-certificate (SSL) queue; when that
 * queue can't be built it falls back, like the others, to the application's plain queue.
 */
public class VolleyRequest {

    public enum HttpMethod {
        GET,
        POST
    }

    public interface ResponseListener {
        void onResponse(JSONObject response, Object tag);
    }

    public interface VolleyResponseListener {
        void onResponse(String response, Object tag);
    }

    public interface ErrorListener {
        void onError(VolleyError error);
    }

    private static RequestQueue fallbackQueue;

    private final Context context;
    private String url;
    private HttpMethod method = HttpMethod.GET;
    private JSONObject jsonBody;
    private ResponseListener responseListener;
    private VolleyResponseListener rawListener;
    private ErrorListener errorListener;
    private String loadingMessage;
    private boolean showProgress = false;
    private boolean authenticated = false;
    private ProgressDialog progressDialog;

    private VolleyRequest(Context context) {
        this.context = context;
    }

    /**
     * get a new request.
     * @param context current context (an Activity, a Service or a JobService).
     * @return new VolleyRequest
     */
    public static VolleyRequest create(Context context) {
        return new VolleyRequest(context);
    }

    public VolleyRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public VolleyRequest setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public VolleyRequest setJsonBody(JSONObject body) {
        this.jsonBody = body;
        return this;
    }

    public VolleyRequest setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
        return this;
    }

    public VolleyRequest setResponseListener(VolleyResponseListener listener) {
        this.rawListener = listener;
        return this;
    }

    public VolleyRequest setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    /**
     * show a progress dialog with this message while the request runs.
     * @param message dialog message
     * @return current VolleyRequest
     */
    public VolleyRequest setLoadingMessage(String message) {
        this.loadingMessage = message;
        this.showProgress = true;
        return this;
    }

    public VolleyRequest setShowProgress(boolean show) {
        this.showProgress = show;
        return this;
    }

    /**
     * send the request over the client-certificate (SSL) connection.
     * @param authenticated true to use the client certificate.
     * @return current VolleyRequest
     */
    public VolleyRequest setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
        return this;
    }

    /**
     * put the request on the queue.
     */
    public void send() {
        if (url == null) {
            throw new IllegalArgumentException("VolleyRequest >>>> Miss the URL");
        }

        final String target = ServerSetting.rewrite(url);
        final String body = jsonBody == null ? null : jsonBody.toString();
        int volleyMethod = method == HttpMethod.POST ? Request.Method.POST : Request.Method.GET;

        StringBodyRequest request = new StringBodyRequest(volleyMethod, target, body,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        deliverResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        if (errorListener != null) {
                            errorListener.onError(error);
                        }
                    }
                });
        request.setTag(url);

        showProgressDialog();
        getQueue().add(request);
    }

    private void deliverResponse(String response) {
        if (rawListener != null) {
            rawListener.onResponse(response, url);
        }

        if (responseListener != null) {
            JSONObject jo;
            try {
                jo = new JSONObject(response);
            } catch (JSONException e) {
                if (errorListener != null) {
                    errorListener.onError(new ParseError(e));
                }
                return;
            }
            responseListener.onResponse(jo, url);
        }
    }

    private RequestQueue getQueue() {
        VolleyHelperApplication app = VolleyHelperApplication.getInstance();
        if (app != null) {
            RequestQueue queue = authenticated ? app.getSslQueue() : null;
            return queue != null ? queue : app.getQueue();
        }

        synchronized (VolleyRequest.class) {
            if (fallbackQueue == null) {
                fallbackQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            return fallbackQueue;
        }
    }

    private void showProgressDialog() {
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(loadingMessage != null ? loadingMessage : "Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()
                && !((Activity) context).isFinishing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * A String request which may carry a JSON body; the reply is read as UTF-8 unless the server
     * names another charset.
     */
    private static final class StringBodyRequest extends Request<String> {
        private final String body;
        private final Response.Listener<String> listener;

        StringBodyRequest(int method, String url, String body, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.body = body;
            this.listener = listener;
        }

        @Override
        public String getBodyContentType() {
            return body != null ? "application/json; charset=utf-8" : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() {
            if (body == null) {
                return null;
            }
            try {
                return body.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return body.getBytes();
            }
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }
}
