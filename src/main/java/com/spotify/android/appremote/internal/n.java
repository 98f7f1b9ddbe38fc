/*
 * Implements UserApi by mapping each method to a fixed message name on the RemoteClient. User
 * status and capabilities are subscriptions, and a one-off capabilities request is a call.
 */
package com.spotify.android.appremote.internal;

import com.spotify.protocol.types.Capabilities;
import com.spotify.protocol.types.UserStatus;

import com.spotify.android.appremote.api.UserApi;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.RemoteClient;
import com.spotify.protocol.client.Subscription;

public class n implements UserApi {
	private final RemoteClient a;

	public n(RemoteClient api) {
		this.a = api;
	}

	@Override
	public Subscription<UserStatus> subscribeToUserStatus() {
		return this.a.subscribe("com.spotify.status", UserStatus.class);
	}

	@Override
	public Subscription<Capabilities> subscribeToCapabilities() {
		return this.a.subscribe("com.spotify.capabilities", Capabilities.class);
	}

	@Override
	public CallResult<Capabilities> getCapabilities() {
		// A call yields a single CallResult instead of a stream of updates.
		return this.a.call("com.spotify.get_capabilities", Capabilities.class);
	}
}
