package com.garretec.handwrite.glide;

import android.content.Context;
import android.net.Uri;

import d.b.a.n.j.l;
import d.b.a.n.j.m;
import d.b.a.n.j.t.f_2;

import java.io.InputStream;

public class SignFileLoader extends f_2 {
    public SignFileLoader(Context context, l<d.b.a.n.j.d_2, InputStream> fileLoader) {
        super(context, fileLoader);
    }

    @Override
    protected d.b.a.n.h.c_2<InputStream> c(Context context, Uri model) {
        return new SignUriFetcher(context, model);
    }

    public static class Factory implements m<Uri, InputStream>{
        @Override
        public l<Uri, InputStream> a(Context context, d.b.a.n.j.c_2 multiFactory) {
            return new SignFileLoader(context,multiFactory.a(d.b.a.n.j.d_2.class,InputStream.class));
        }
        @Override public void b() { }
    }
}
