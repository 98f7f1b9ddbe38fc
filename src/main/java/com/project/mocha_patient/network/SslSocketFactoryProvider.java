package com.project.mocha_patient.network;

import android.content.Context;

import com.project.mocha_patient.crypto.StreamDecryptor;
import com.project.mocha_patient.volley.SslHelper;
import com.project.mocha_patient.volley.StreamTransformer;

import java.io.InputStream;

import javax.net.ssl.SSLSocketFactory;

/**
 * The client-certificate SSLSocketFactory for HttpsURLConnection requests to the server, built
 * once from the assets client.key.p12 and client.truststore (read through StreamDecryptor).
 * Throws when they can't be loaded; the caller catches.
 */
public final class SslSocketFactoryProvider {
    private static SSLSocketFactory socketFactory;

    private SslSocketFactoryProvider() {
    }

    public static synchronized SSLSocketFactory getSocketFactory(Context context) throws Exception {
        if (socketFactory == null) {
            socketFactory = SslHelper.getSocketFactory(context.getApplicationContext(), new StreamTransformer() {
                @Override
                public InputStream transform(InputStream in) {
                    return new StreamDecryptor().decryptStream(in);
                }
            });
        }
        return socketFactory;
    }
}
