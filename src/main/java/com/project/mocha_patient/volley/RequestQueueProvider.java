package com.project.mocha_patient.volley;

import android.content.Context;

import com.project.mocha_patient.crypto.StreamDecryptor;

import java.io.InputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttpClient for uploads and image loads. It presents the client certificate
 * (assets client.key.p12 and client.truststore, read through StreamDecryptor); where those
 * can't be loaded it is a plain client.
 */
public final class RequestQueueProvider {
    private static OkHttpClient client;

    private RequestQueueProvider() {
    }

    public static synchronized OkHttpClient getQueue(Context context) {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            try {
                StreamTransformer decryptor = new StreamTransformer() {
                    @Override
                    public InputStream transform(InputStream in) {
                        return new StreamDecryptor().decryptStream(in);
                    }
                };
                Context appContext = context.getApplicationContext();
                SSLContext sslContext = SslHelper.getSslContext(appContext, decryptor);
                X509TrustManager trustManager = SslHelper.getTrustManager(appContext, decryptor);
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            client = builder.build();
        }
        return client;
    }
}
