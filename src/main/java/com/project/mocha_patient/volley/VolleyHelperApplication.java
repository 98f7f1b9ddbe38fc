package com.project.mocha_patient.volley;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.common.MyApplication;
import com.project.mocha_patient.crypto.StreamDecryptor;

import d.a.a.o;
import d.a.a.w.l;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * The static instance is set in onCreate, so getInstance returns null before that.
 */
public class VolleyHelperApplication extends MyApplication {

    private o queue;
    private o defaultQueue;
    private o sslQueue;


    // Static instance variable
    private static VolleyHelperApplication instance;

    // Static get instance method
    public static synchronized VolleyHelperApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    public o getQueue() {
        // Built on first call and reused afterwards.
        if (queue == null) {

            StackNetwork stack = new StackNetwork(new d.a.a.w.g_2());

            // Disk cache is capped at 1024 * 1024 = 1,048,576 bytes in the cache directory.
            d.a.a.w.c_2 cache = new d.a.a.w.c_2(getCacheDir(), 1024 * 1024); // 1MB cap
            o newQueue = new o(cache, stack);
            // The queue is started before it is stored, so callers always get a running queue.
            newQueue.d();
            queue = newQueue;
        }
        return queue;
    }

    public o getDefaultQueue() {
        if(defaultQueue == null) defaultQueue = l.a(getApplicationContext());
        return defaultQueue;
    }

    public o getSslQueue()
    {
        // If building the socket factory throws, sslQueue stays null, null is returned, and the
        // next call tries again.
        if(sslQueue == null) {
            try {
                // Every stream SslHelper reads passes through StreamDecryptor first.
                SSLSocketFactory factory = SslHelper.getSocketFactory(getApplicationContext(), new StreamTransformer() {
                    @Override
                    public InputStream transform(InputStream in) {
                        return new StreamDecryptor().decryptStream(in);
                    }
                });

                StackNetwork stack = new StackNetwork(new d.a.a.w.g_2(null, factory));

                d.a.a.w.c_2 cache = new d.a.a.w.c_2(getCacheDir(), 1024 * 1024); // 1MB cap
                o newQueue = new o(cache, stack);
                newQueue.d();
                sslQueue = newQueue;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The process-wide default verifier is replaced with one that logs each hostname and
            // then returns the previous verifier's answer unchanged.
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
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
