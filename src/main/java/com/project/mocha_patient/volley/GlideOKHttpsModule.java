package com.project.mocha_patient.volley;

import android.content.Context;

import com.project.mocha_patient.common.Logger;

import java.io.InputStream;

/**
 * The first callback is left empty, so default builder settings apply.
 */
public class GlideOKHttpsModule implements d.b.a.o.a_2 {
    @Override
    public void a(Context context, d.b.a.h builder) {

    }

    @Override
    public void b(Context context, d.b.a.g_2 glide) {
        // Registers HttpsUrlLoader.Factory for InputStream loads of that model type.
        glide.r(d.b.a.n.j.d_2.class, InputStream.class, new HttpsUrlLoader.Factory(context));
        Logger.log("glide module register");
    }
}
