// Stand-in for the Spotify App Remote SDK's com.spotify.android.appremote.api.UserApi
// (implemented by the SDK's internal class n in src/main/java).
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Capabilities;
import com.spotify.protocol.types.UserStatus;

public interface UserApi {
    Subscription<UserStatus> subscribeToUserStatus();

    Subscription<Capabilities> subscribeToCapabilities();

    CallResult<Capabilities> getCapabilities();
}
