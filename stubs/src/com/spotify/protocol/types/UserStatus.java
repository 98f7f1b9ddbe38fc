// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.UserStatus.
package com.spotify.protocol.types;

public class UserStatus {
    public final int code;
    public final String shortMessage;
    public final String longMessage;

    public UserStatus(int code, String shortMessage, String longMessage) {
        this.code = code;
        this.shortMessage = shortMessage;
        this.longMessage = longMessage;
    }

    /** Code 0 means the user is logged in to the Spotify app. */
    public boolean isLoggedIn() {
        return code == 0;
    }
}
