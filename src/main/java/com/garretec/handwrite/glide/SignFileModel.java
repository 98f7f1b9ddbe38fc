package com.garretec.handwrite.glide;

import android.content.Context;
import android.net.Uri;

import d.b.a.g_2;
import d.b.a.h;

import java.io.InputStream;

public class SignFileModel implements d.b.a.o.a_2 {
    @Override
    public void a(Context context, h builder) {

    }

    @Override
    public void b(Context context, g_2 registry) {
        registry.r(Uri.class, InputStream.class,
                new SignFileLoader.Factory());
    }
}
