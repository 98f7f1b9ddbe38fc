/*
 * A Glide module that sends Glide's URL loads, from GlideUrl to InputStream, through an
 * HttpsUrlLoader.Factory built with the context, and logs the registration. applyOptions leaves
 * the builder's defaults unchanged.
 */
package com.project.mocha_patient.volley;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.project.mocha_patient.common.Logger;

import java.io.InputStream;

public class GlideOKHttpsModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new HttpsUrlLoader.Factory(context));
        Logger.log("glide module register");
    }
}
