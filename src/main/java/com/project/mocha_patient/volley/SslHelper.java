package com.project.mocha_patient.volley;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the TLS pieces for the client-certificate connection to the server: the client key
 * from the asset client.key.p12 (PKCS12) and the trusted certificates from the asset
 * client.truststore (BKS), both with an empty password. Each asset stream goes through the
 * given transformer (e.g. a decryptor) before it is loaded. Throws when the assets are missing
 * or can't be loaded; callers catch it.
 */
public final class SslHelper {

    private SslHelper() {
    }

    public static SSLSocketFactory getSocketFactory(Context context, StreamTransformer transformer)
            throws Exception {
        return getSslContext(context, transformer).getSocketFactory();
    }

    public static SSLContext getSslContext(Context context, StreamTransformer transformer)
            throws Exception {
        KeyStore clientKeyStore = loadKeyStore(context, "client.key.p12", "PKCS12", transformer);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(clientKeyStore, "".toCharArray());

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), getTrustManagers(context, transformer), null);
        return sslContext;
    }

    public static X509TrustManager getTrustManager(Context context, StreamTransformer transformer)
            throws Exception {
        for (TrustManager tm : getTrustManagers(context, transformer)) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No X509TrustManager for client.truststore");
    }

    private static TrustManager[] getTrustManagers(Context context, StreamTransformer transformer)
            throws Exception {
        KeyStore trustStore = loadKeyStore(context, "client.truststore", "BKS", transformer);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        return tmf.getTrustManagers();
    }

    private static KeyStore loadKeyStore(Context context, String asset, String type,
                                         StreamTransformer transformer) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(type);
        InputStream in = context.getResources().getAssets().open(asset);
        if (transformer != null) {
            in = transformer.transform(in);
        }
        try {
            keyStore.load(in, "".toCharArray());
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return keyStore;
    }
}
