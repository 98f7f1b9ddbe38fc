/*
 * Lets Glide load image urls through the OkHttpClient returned by RequestQueueProvider.getQueue
 * instead of through its own HTTP code. Glide asks the Factory for a loader, and the loader hands
 * out one HttpsStreamFetcher per url. Glide then calls loadData and reads the stream before
 * calling cleanup, or it calls cancel to stop a request that is under way. Every loader a Factory
 * builds uses that one shared, lazily built client.
 */
package com.project.mocha_patient.volley;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.project.mocha_patient.network.ServerSetting;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide loader for url models: fetches the image stream with the shared OkHttpClient of
 * RequestQueueProvider, so https images of the server are loaded over the client-certificate
 * connection.
 */
public class HttpsUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient client;

    public HttpsUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new HttpsStreamFetcher(client, model);
    }

    /**
     * The factory Glide uses to build the loader.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final Context context;

        public Factory(Context context) {
            // Keeping only the application context means the factory does not hold on to an
            // Activity for its whole life.
            this.context = context.getApplicationContext();
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            // The context Glide passes in is ignored; the stored application context is the one
            // used to get the shared client.
            return new HttpsUrlLoader(RequestQueueProvider.getQueue(this.context));
        }

        @Override
        public void teardown() {
        }
    }

    private static final class HttpsStreamFetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        private volatile Call call;
        private ResponseBody responseBody;
        private InputStream stream;

        HttpsStreamFetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Request.Builder builder = new Request.Builder().url(ServerSetting.rewrite(url.toStringUrl()));
            // Any headers set on the GlideUrl are copied onto the request, one addHeader per
            // entry.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }

            // The call is kept in a volatile field so that cancel can reach it from another
            // thread; execute blocks until the reply arrives.
            call = client.newCall(builder.build());
            Response response = call.execute();
            // The body is stored before the success check, so that cleanup still closes it when
            // the code is not 2xx and an IOException is thrown.
            responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("Request failed with code: " + response.code());
            }
            stream = responseBody.byteStream();
            return stream;
        }

        @Override
        public void cleanup() {
            try {
                // Either field may still be null if loadData failed before setting it, which is
                // why both are checked.
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // ignored
            }
            if (responseBody != null) {
                responseBody.close();
            }
        }

        @Override
        public String getId() {
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            // Copying the field into a local reads the volatile field once, so the null check and
            // the cancel act on the same call.
            Call local = call;
            if (local != null) {
                local.cancel();
            }
        }
    }
}
