/*
 * The application object, reachable through getInstance once onCreate has run, builds Volley
 * request queues on demand and keeps them. There is a cached queue over StackNetwork and
 * HurlStack, Volley's stock queue, and a queue whose HTTPS sockets come from SslHelper with a
 * stream transformer based on StreamDecryptor. Each getter builds and starts its queue on the
 * first call and returns that same queue afterwards.
 */
package com.project.mocha_patient.volley;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyApplication;
import com.project.mocha_patient.crypto.StreamDecryptor;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class VolleyHelperApplication extends MyApplication {

    private RequestQueue queue;
    private RequestQueue defaultQueue;
    private RequestQueue sslQueue;


    // Static instance variable
    private static VolleyHelperApplication instance;

    // Static get instance method
    public static synchronized VolleyHelperApplication getInstance() {
        // Null until onCreate stores this object.
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // once application code runs.
        MultiDex.install(this);
    }

    public RequestQueue getQueue() {
        if (queue == null) {

            StackNetwork stack = new StackNetwork(new HurlStack());

            DiskBasedCache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
            RequestQueue newQueue = new RequestQueue(cache, stack);
            // The queue is started before it is stored, so a caller receives a queue that is
            // already running.
            newQueue.start();
            queue = newQueue;
        }
        return queue;
    }

    public RequestQueue getDefaultQueue() {
        if(defaultQueue == null) defaultQueue = Volley.newRequestQueue(getApplicationContext());
        return defaultQueue;
    }

    public RequestQueue getSslQueue()
    {
        if(sslQueue == null) {
            try {
                SSLSocketFactory factory = SslHelper.getSocketFactory(getApplicationContext(), new StreamTransformer() {
                    @Override
                    public InputStream transform(InputStream in) {
                        // Any stream passed to this transformer is handed to
                        // StreamDecryptor.decryptStream, and that method's result is returned.
                        return new StreamDecryptor().decryptStream(in);
                    }
                });

                StackNetwork stack = new StackNetwork(new HurlStack(null, factory));

                DiskBasedCache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
                RequestQueue newQueue = new RequestQueue(cache, stack);
                newQueue.start();
                sslQueue = newQueue;
            } catch (Exception e) {
                e.printStackTrace();
            }

            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // This replaces the default verifier that HttpsURLConnection uses for the whole
            // process. The wrapper logs each host and returns the verdict of the previous default.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    Logger.log("Host verifier >>>>>>>>>>>>>>" + hostname);
                    return defaultVerifier.verify(hostname, session);
                }
            });
        }
        return sslQueue;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("VolleyHelper: onCreate is called.");
        instance = this;

    }
}
