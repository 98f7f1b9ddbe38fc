// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.Capabilities.
package com.spotify.protocol.types;

public class Capabilities {
    public final boolean canPlayOnDemand;

    public Capabilities(boolean canPlayOnDemand) {
        this.canPlayOnDemand = canPlayOnDemand;
    }
}
