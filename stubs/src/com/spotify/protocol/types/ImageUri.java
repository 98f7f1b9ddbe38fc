// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.ImageUri.
package com.spotify.protocol.types;

public class ImageUri {
    public final String raw;

    public ImageUri(String raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return "ImageId{" + raw + "}";
    }
}
