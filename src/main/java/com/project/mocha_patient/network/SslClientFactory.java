/*
 * Builds an Apache HttpClient that speaks HTTPS on port 443 with a client certificate.
 * createSocketFactory loads a PKCS12 client key store and a BKS trust store from app assets,
 * passing each through StreamDecryptor first, and wraps them in an SSLSocketFactory.
 * createHttpClient registers that factory as the https scheme. If any step throws, the error is
 * printed and a client without that scheme is returned.
 */
package com.project.mocha_patient.network;

import android.content.Context;

import com.project.mocha_patient.crypto.StreamDecryptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public final class SslClientFactory {
    /**
     * Both stores are replaced on every createSocketFactory call, so these fields hold the last
     * loaded pair.
     */
    private static KeyStore clientKeyStore;
    private static KeyStore trustStore;

    private static void closeQuietly(final InputStream iStream) {
        try {
            iStream.close();
        } catch (final Exception ignored) {
        }
    }

    /**
     * Create SSLSocketFactory for SSL network request.
     * @param context current context
     * @return certificate information for secure server request.
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws KeyManagementException
     * @throws UnrecoverableKeyException
     */
    public static SSLSocketFactory createSocketFactory(Context context) throws IOException,
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException {
        clientKeyStore = KeyStore.getInstance("PKCS12");
        trustStore = KeyStore.getInstance("bks");

        InputStream keyStoreStream = context.getResources().getAssets().open("client.key.p12");
        InputStream trustStoreStream = context.getResources().getAssets().open("client.truststore");

        StreamDecryptor decryptor = new StreamDecryptor();
        // The key stores are loaded from the streams the decryptor returns, not from the raw asset
        // streams.
        InputStream keyIn = decryptor.decryptStream(keyStoreStream);
        InputStream trustIn = decryptor.decryptStream(trustStoreStream);

        try {
                clientKeyStore.load(keyIn, "".toCharArray());
                trustStore.load(trustIn, "".toCharArray());
        } catch (final Exception e) {
            // Any load failure is rethrown as an IOException carrying the cause, so callers handle
            // a single type.
            throw new IOException("Unable to load key stores", e);
        } finally {
            // Closing in finally runs whether loading succeeded or not, and closeQuietly drops any
            // close error.
            closeQuietly(keyIn);
            closeQuietly(trustIn);
        }

        return new SSLSocketFactory(clientKeyStore, "", trustStore);
    }

    /**
     * create SSL connection client for HTTPS connection.
     * @param context current context
     * @return DefaultHttpClient for SSL network connection.
     */
    public static HttpClient createHttpClient(Context context) {
        // Created before the try, so a client is returned even when the SSL setup fails.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            SSLSocketFactory sslSocketFactory = createSocketFactory(context);

            // Host names are checked with the browser-compatible verifier from the Apache library.
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            Scheme port = new Scheme("https", sslSocketFactory, 443);

            // Registering under "https" at port 443 makes every https URL this client executes use
            // the client-certificate factory.
            httpClient.getConnectionManager().getSchemeRegistry().register(port);
        } catch (final KeyManagementException e) {
            e.printStackTrace();
        } catch (final UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (final KeyStoreException e) {
            e.printStackTrace();
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return httpClient;
    }
}
