/*
 * Replaces the process-wide HttpsURLConnection defaults with a socket factory from a new TLS
 * context and a hostname verifier that forwards to the previous default.
 */
package com.project.mocha_patient.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class SslTrustAll {


    public static void trustAllCertificates() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // platform default for each.
            sc.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new AcceptAllHostnameVerifier());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class TrustAllManager implements X509TrustManager {

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) {
            System.out.println();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) {
            System.out.println();
        }
    }

    private static class AcceptAllHostnameVerifier implements HostnameVerifier {
        /**
         * Captured when the verifier is constructed, before setDefaultHostnameVerifier runs, so it
         * holds the previous default rather than this object.
         */
        private final HostnameVerifier delegate = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String arg0, SSLSession arg1) {
            return delegate.verify(arg0, arg1);
        }
    }

}
