package com.garretec.handwrite.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import d.b.a.n.h.i;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SignUriFetcher extends i {

    public SignUriFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    protected InputStream d(Uri uri, ContentResolver c) throws FileNotFoundException {

        if ("file".equals(uri.getScheme()) && uri.getPath().endsWith(".sign")) {
            try {
                return new SignFileInputStream(uri.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return super.d(uri, c);
    }
}
