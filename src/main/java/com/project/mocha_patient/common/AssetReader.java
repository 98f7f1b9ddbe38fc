/*
 * Reads a text asset into one String through the Android AssetManager. readAsset and readAssetFile
 * build the asset path and open the stream, then pass it to readStream, which decodes it line by
 * line and closes it. I/O errors are printed with printStackTrace rather than thrown.
 */
package com.project.mocha_patient.common;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AssetReader {
    protected AssetManager assets = null;

    public AssetReader(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * Each line read is rejoined with "\n", so "\r\n" endings come back as "\n" and a non-empty
     * result always ends with a newline; for example, "a\r\nb" yields "a\nb\n". The stream is
     * closed in the finally block even when reading stops on an error, and the text gathered up to
     * that point is returned.
     */
    private String readStream(InputStream inputStream,
                                     String characterSet) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(inputStream, characterSet));
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

    /**
     * The empty path makes readAssetFile open fileName from the asset root, decoded as UTF-8.
     */
    public static String readAsset(AssetManager assets, String fileName) {
        AssetReader reader = new AssetReader(assets);
        return reader.readAssetFile("", fileName, "utf-8");
    }

    /**
     * An empty path opens fileName directly; otherwise the two are joined with "/", so path "data"
     * and fileName "a.txt" open "data/a.txt". path must not be null, since isEmpty is called on
     * it.
     */
    public String readAssetFile(String path, String fileName, String encoding) {
        InputStream inputStream = null;
        try {
            if (path.isEmpty()) {
                inputStream = assets.open(fileName);
            } else {
                inputStream = assets.open(path + "/" + fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return readStream(inputStream, encoding);
    }
}
