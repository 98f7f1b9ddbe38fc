package com.project.mocha_patient.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.login.LoginKeeper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * network request class
 * support get/post method
 * get/post with json data format for handing request & response data.
 */

public class HttpRequest {
    private HttpMethod method =HttpMethod.GET;

    private int requestId=0;
    private String url=null;
    private Object body=null;
    private boolean useSslClient = true;

    private boolean showProgress = false;
    private String progressMessage = "Downloading data from the Server...";

    private Context context;

    private JsonResponseListener jsonListener;
    private GetJsonListener getListener=null;
    private PostJsonListener postListener=null;
    private RawResponseListener rawListener;
    private ApiErrorListener errorListener=null;
    private ProgressDialog progressDialog=null;
    private HashMap<String,String> headers=new HashMap<>();

    public enum HttpMethod{
        GET,
        POST
    }

    //async thread pool for the request tasks.
    public static final ExecutorService threadPool= Executors.newFixedThreadPool(10);

    /**
     * create HttpRequest Object
     * @param context current context.
     */
    public HttpRequest(Context context){
        this.context=context;
    }

    /**
     * get a new instance of the HttpRequest.
     * @param context current context.
     * @return new HttpRequest
     */
    public static HttpRequest create(Context context){
        return new HttpRequest(context);
    }

    /**
     * set request headers
     * @param headers headers
     * @return current HttpRequest
     */
    public HttpRequest setHeaders(HashMap<String,String> headers){
        this.headers =headers;
        return this;
    }

    /**
     * set string body, use it on POST method.
     * @param body set string body.
     * @return current HttpRequest
     */
    public HttpRequest setStringBody(String body){
        this.body=body;
        return this;
    }

    /**
     * set json object body. user it on POST method.
     * @param body json object.
     * @return current HttpRequest
     */
    public HttpRequest setJsonBody(JSONObject body){
        this.body=body;
        return this;
    }

    /**
     * set GetJsonListener for all GET requests
     * @param listener listener.
     * @return current HttpRequest
     */
    public HttpRequest setGetListener(GetJsonListener listener){
        this.getListener=listener;
        return this;
    }

    /**
     * Set PostListener for all POST requests
     * @param listener listener.
     * @return current HttpRequest
     */
    public HttpRequest setPostListener(PostJsonListener listener){
        this.postListener=listener;
        return this;
    }

    /**
     * Set ErrorListener for all Requests. it is called when the server does not return code 200.
     * @param listener listener
     * @return current HttpRequest
     */
    public HttpRequest setErrorListener(ApiErrorListener listener){
        this.errorListener=listener;
        return this;
    }

    /**
     * set response listener. use this response listener if you want handle the response by yourself.
     * @param listener listener.
     * @return current HttpRequest
     */
    public HttpRequest setJsonListener(JsonResponseListener listener){
        this.jsonListener=listener;
        return this;
    }

    /**
     * set http request method. POST/GET
     * @param method http method
     * @return current HttpRequest
     */
    public HttpRequest setMethod(HttpMethod method){
        this.method=method;
        return this;
    }

    /**
     * set request url for Http/Https network connection.
     * @param url request url.
     * @return current HttpRequest
     */
    public HttpRequest setUrl(String url){
        this.url=url;
        return this;
    }

    /**
     * set dialog message when sending request to server .
     * @param message dialog message
     * @return current HttpRequest
     */
    public HttpRequest setProgressMessage(String message){
        this.progressMessage = message;
        return this;
    }

    /**
     * do not use SSL client to communicate with server.
     * use the DefaultHttpClient for all connections.
     * @return current HttpRequest
     */
    public HttpRequest disableSsl(){
        this.useSslClient=false;
        return this;
    }

    /**
     * set Show progress Dialog when sending request to the server.
     * @param show show progress dialog while communicate with the server.
     * @return current HttpRequest
     */
    public HttpRequest setShowProgress(boolean show) {
        this.showProgress = show;
        return this;
    }

    /**
     * AsyncTask which runs the request on a network thread
     * and hands the response to the listeners.
     */
    final class RequestTask extends AsyncTask<String,Void,HttpResponseData> {
        private int requestId=0;

        public RequestTask(int requestId){
            this.requestId=requestId;
        }

        @Override
        protected HttpResponseData doInBackground(String... args) {
            String url=args[0];
            if(url==null)
                throw new IllegalArgumentException("DataRequeter >>>> Miss the URL");

            url=ServerSetting.rewrite(url).replaceAll(" ","%20");
            Logger.log("Client request Url: >>> "+url);

            String body=args[1];

            if(method==HttpMethod.GET){
                return executeGet(url,HttpRequest.this.requestId);
            }else if(method==HttpMethod.POST){
                Logger.log("Client request:POST json body: >>>"+body);
                return executePost(url,HttpRequest.this.requestId,body);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(context);
        }

        @Override
        protected void onPostExecute(HttpResponseData response) {
            JSONObject responseObject=null;
            String errorMsg="";

            dismissProgressDialog(context);

            if(response.getStatusCode()==200){
                try {
                    Logger.log("Server response: <<< "+response.getContent());

                    responseObject = new JSONObject(response.getContent());

                    if(jsonListener!=null) {
                        jsonListener.onResponse(requestId, responseObject);
                    }

                    if(rawListener!=null){
                        rawListener.onResponse(requestId,response.getContent());
                    }

                    //let the appropriate listener to handle each data.
                    if(method==HttpMethod.GET && getListener!=null){
                        if(checkStatus(responseObject))
                            getListener.onResponse(requestId,responseObject);
                    }

                    if(method==HttpMethod.POST && postListener!=null){
                        if(checkStatus(responseObject))
                            postListener.onResponse(requestId,responseObject);
                    }

                    return;
                } catch(Exception e){
                    e.printStackTrace();
                    errorMsg=(e instanceof JSONException)?"Parsing Json data error from server."
                            :"Response listener error: "+e.getMessage();
                }
            }else{
                //handing error.
                if(errorListener!=null) {
                    Logger.log("Error: code= " + response.getStatusCode() + ", error msg = " + response.getContent());

                    errorListener.onError(response.getContent());
                    return;
                }else{
                    errorMsg="ErrorListener not found! Server Error: code= "
                            + response.getStatusCode() + ", error msg = " + response.getContent();
                }
            }

            Logger.log(errorMsg);
        }
    }

    /**
     * create Progress Dialog while sending request to the server.
     * @param context connection context.
     */
    private void showProgressDialog(Context context){
        if(showProgress && isActivityAlive(context)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(progressMessage);
            progressDialog.show();
        }
    }

    /**
     * dismiss Progress Dialog after server response.
     * @param context connection context.
     */
    private void dismissProgressDialog(Context context){
        if(showProgress && isActivityAlive(context)){
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * check if the server return success code.
     * @param resp json which grabbed from server.
     * @return true if status is success.
     */
    private boolean checkStatus(JSONObject resp){
        try{
            final int status=resp.getInt("status");
            String message=resp.optString("message");
            switch (status){
                case 200:
                    break;
                case 100:
                    break;
                case 301:   // refresh the login, then report the error as well.
                    LoginKeeper.refreshLogin(context);
                default:
                    Toast.makeText(context,"Error from the server: "+message,Toast.LENGTH_SHORT).show();
                    return false;
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(context,"Server replied data error: "+e.getMessage(),Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * main network request executor. decide witch client (SSL/Default) should be used with network request.
     */
    public void execute(){

        if(method==HttpMethod.POST){
            Logger.log(">>>>>>>>>>>>>>POST request>>>>>>>>>>>>");

            if(body==null) {
                throw new IllegalArgumentException("Cannot cancel requests with null tag.");
            }

            String json="";
            if(body instanceof JSONObject){
                json=((JSONObject) body).toString();
            }else{
                json=(String)body;
            }

            executeAsync(requestId,url,json);

        }else if(method==HttpMethod.GET){
            Logger.log(">>>>>>>>>>>>>>GET request>>>>>>>>>>>>");

            executeAsync(requestId,url,null);

        }else{
            throw new IllegalArgumentException("The wrong method for the request.");
        }
    }

    /**
     * execute asynchronous request, avoid the UI stuck.
     * @param requestId request id handed to the listeners.
     * @param url request url.
     * @param body request body.
     */
    private void executeAsync(int requestId,String url,String body){
        new RequestTask(requestId).executeOnExecutor(threadPool,url,body);
    }

    /**
     * execute Get method.
     * @param url url rules: http://server:port/path?key=value&paras=value
     * @return result data from server.
     */
    private HttpResponseData executeGet(final String url,int requestId){

        HttpResponseData result = new HttpResponseData();

        HttpClient client=null;
        try {

            if(useSslClient){
                client=AppSslApplication.getHttpClient(context);
            }else{
                client=new DefaultHttpClient();
            }

            synchronized (client) {
                HttpGet httpget = new HttpGet(url);

                Logger.log("HttpClient Get request >>>>>>>>>>>>>>>>> "+url);

                HttpResponse response = client.execute(httpget);
                HttpEntity entity =response.getEntity();

                result.setContent(readEntity(entity));
                result.setStatusCode(response.getStatusLine().getStatusCode());
                result.setRequestId(requestId);

                response.getEntity().consumeContent();
            }
        } catch (ClientProtocolException e) {
            result.setContent("Network error: " + e.getMessage() + ", please check your connection.");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            result.setContent("Network error: " + e.getMessage() + ", please check your connection.");
            e.printStackTrace();
        } catch (IOException e) {
            result.setContent("Network error: " + e.getMessage() + ", please check your connection.");
            e.printStackTrace();
        } finally {
            if(!useSslClient && client!=null) client.getConnectionManager().shutdown();
        }

        return result;

    }

    private HttpResponseData executePost(final String url,int requestId,String jsonBody){
        HttpResponseData result = new HttpResponseData();

        HttpClient client;
        if(useSslClient){
            client=AppSslApplication.getHttpClient(context);
        }else{
            client=new DefaultHttpClient();
        }

        final HttpPost httpPost = new HttpPost(url);

        try {
            StringEntity stringEntity = new StringEntity(jsonBody, "UTF-8");

            applyHeaders(httpPost);
            httpPost.setEntity(stringEntity);

            synchronized (client) {
                HttpResponse response = client.execute(httpPost);
                HttpEntity entity = response.getEntity();

                result.setContent(readEntity(entity));
                result.setStatusCode(response.getStatusLine().getStatusCode());
                result.setRequestId(requestId);

                response.getEntity().consumeContent();
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.setContent("Network error: " + e.getMessage() + ", please check your connection.");
        } finally {
            if(!useSslClient) client.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Set headers to the HttpPost Request, default is json content type.
     * @param httpPost post request.
     */
    private void applyHeaders(HttpPost httpPost){

        if(headers.size()>0){
            for(String key: headers.keySet()){
                httpPost.addHeader(key, headers.get(key));
            }
        }else{
            //default set json header.
            httpPost.addHeader("content-type", "application/json");
            httpPost.addHeader("accept", "application/json");
        }

    }

    /**
     * read data from the stream
     * @param stream the stream which include the data return from server.
     * @return string data.
     * @throws IOException throws exception if there is a IO error.
     */
    private String readStream(InputStream stream) throws IOException {
        InputStreamReader isReader = new InputStreamReader(stream);
        BufferedReader bufReader = new BufferedReader(isReader);

        StringBuilder builder = new StringBuilder();
        String line;
        // Since we need to read all the data inside stream, "while" loop here is inevitable.
        while((line = bufReader.readLine()) != null){
            builder.append(line);
        }

        return builder.toString();
    }

    /**
     * read data from the entity
     * @param entity network data entity.
     * @return string data.
     */
    private String readEntity(HttpEntity entity){
        if (entity == null) {
            return null;
        }

        String content = null;
        Logger.log("Response content length: " + entity.getContentLength());
        try {
            InputStream is = entity.getContent();
            content=readStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

        return content;
    }

    /**
     * check if the current UI Context is alive.
     * @param context activity context
     * @return true if the activity not finishing.
     */
    private boolean isActivityAlive(Context context){
        Activity activity=(Activity)context;
        return !activity.isFinishing();
    }

    public interface RawResponseListener {
        /**
         * Response listener
         *
         * @param requestId
         *            The request ID send by the user.
         * @param jsonData
         *            The raw data format string
         */
        void onResponse(int requestId, String jsonData);
    }


    /**
     * JSON data processor after parsing the JSON from HTTP response.
     */
    public interface JsonResponseListener {
        /**
         * Response listener
         *
         * @param requestId
         *            The request ID send by the user.
         * @param jsonData
         *            The parsed JSON format data
         */
        void onResponse(int requestId, JSONObject jsonData);
    }

    /**
     * JSON data processor after parsing the JSON from HTTP response.
     */
    public interface PostJsonListener {
        /**
         * Response listener
         *
         * @param requestId
         *            The request ID send by the user.
         * @param jsonData
         *            The parsed JSON format data
         */
        void onResponse(int requestId, JSONObject jsonData);
    }

    /**
     * JSON data processor after parsing the JSON from HTTP response.
     */
    public interface GetJsonListener {
        /**
         * Response listener
         *
         * @param requestId
         *            The request ID send by the user.
         * @param jsonData
         *            The parsed JSON format data
         */
        void onResponse(int requestId, JSONObject jsonData);
    }

    /**
     *  Error handler as an alternative for Response listener.
     */
    public interface ApiErrorListener {
        /**
         * Error handling method.
         *
         * @param message
         *            Error message.
         */
        void onError(String message);
    }

}
