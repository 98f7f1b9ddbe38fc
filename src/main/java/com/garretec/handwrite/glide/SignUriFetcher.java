/*
 * Opens local Uris for Glide. File paths ending in .sign are decoded through SignFileInputStream,
 * and every other Uri goes to the parent fetcher.
 */
package com.garretec.handwrite.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SignUriFetcher extends StreamLocalUriFetcher {

    public SignUriFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    protected InputStream loadResource(Uri uri, ContentResolver c) throws FileNotFoundException {

        if ("file".equals(uri.getScheme()) && uri.getPath().endsWith(".sign")) {
            try {
                return new SignFileInputStream(uri.getPath());
            } catch (IOException e) {
                // A bad header or an unopenable file is not fatal: after printing the trace,
                // control falls through to the parent, which reads the raw bytes.
                e.printStackTrace();
            }
        }

        return super.loadResource(uri, c);
    }
}
