/*
 * Adds .sign decoding to Glide's Uri-to-InputStream loading. It keeps StreamUriLoader's behaviour
 * but replaces the fetcher for local Uris with SignUriFetcher. Its Factory builds it with the
 * GlideUrl stream loader that the registry supplies.
 */
package com.garretec.handwrite.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamUriLoader;

import java.io.InputStream;

public class SignFileLoader extends StreamUriLoader {
    public SignFileLoader(Context context, ModelLoader<GlideUrl, InputStream> fileLoader) {
        super(context, fileLoader);
    }

    @Override
    protected DataFetcher<InputStream> getLocalUriFetcher(Context context, Uri model) {
        return new SignUriFetcher(context, model);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream>{
        @Override
        public ModelLoader<Uri, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // The GlideUrl loader goes to the parent, which uses it for remote Uris;
            // getLocalUriFetcher covers the local ones.
            return new SignFileLoader(context,multiFactory.buildModelLoader(GlideUrl.class,InputStream.class));
        }
        /**
         * Nothing needs releasing, because build keeps no state.
         */
        @Override public void teardown() { }
    }
}
