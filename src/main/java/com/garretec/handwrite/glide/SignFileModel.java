/*
 * Registers SignFileLoader.Factory as Glide's Uri-to-InputStream loader, so local Uri loads go
 * through SignUriFetcher; applyOptions leaves Glide's defaults unchanged.
 */
package com.garretec.handwrite.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class SignFileModel implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        registry.register(Uri.class, InputStream.class,
                new SignFileLoader.Factory());
    }
}
