package com.spotify.android.appremote.internal;

import com.spotify.protocol.types.Capabilities;
import com.spotify.protocol.types.UserStatus;

import app.dispatch.c_2;
import app.dispatch.k;
import app.dispatch.q;

public class n implements d.g.a.a.a.l {
	private final k a;

	public n(k api) {
		this.a = api;
	}

	@Override
	public q<UserStatus> a() {
		return this.a.e("com.spotify.status", UserStatus.class);
	}

	@Override
	public q<Capabilities> b() {
		return this.a.e("com.spotify.capabilities", Capabilities.class);
	}

	@Override
	public c_2<Capabilities> c() {
		return this.a.c("com.spotify.get_capabilities", Capabilities.class);
	}
}
