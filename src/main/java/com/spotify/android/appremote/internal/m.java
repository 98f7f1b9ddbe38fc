package com.spotify.android.appremote.internal;

import com.spotify.base.annotations.Nullable;

import app.dispatch.c_2;
import app.dispatch.d_2;
import app.dispatch.k;
import app.dispatch.q;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class m implements k {
	private final List<a_2> b = new ArrayList<>();
	private final k a;

	public m(k delegate) {
		d_2.a(delegate);
		this.a = (k) delegate;
	}

	@Override
	public <T> void a(q<T> result) {
		Throwable throwable = this.g();
		if (null != throwable) {
			result.c(throwable);
		} else {
			this.a.a(result);
		}
	}

	@Override
	public <T> c_2<T> b(String uri, Object data, Class<T> dataClass) {
		Throwable throwable = this.g();
		if (null != throwable) {
			c_2<T> errorDisposable = new c_2<>(
					com.spotify.protocol.types.a_2.b
			);
			errorDisposable.c(throwable);
			return errorDisposable;
		} else {
			return this.a.b(uri, data, dataClass);
		}
	}

	@Override
	public <T> c_2<T> c(String key, Class<T> type) {
		Throwable throwable = this.g();
		if (null != throwable) {
			c_2<T> errorDisposable = new c_2<>(
					com.spotify.protocol.types.a_2.b
			);
			errorDisposable.c(throwable);
			return errorDisposable;
		} else {
			return this.a.c(key, type);
		}
	}

	@Override
	public void d() {
		this.a.d();
	}

	@Override
	public <T> q<T> e(String key, Class<T> type) {
		Throwable throwable = this.g();
		if (null != throwable) {
			q<T> errorSubscription = new q<>(
					com.spotify.protocol.types.a_2.b,
					this
			);
			errorSubscription.c(throwable);
			return errorSubscription;
		} else {
			return this.a.e(key, type);
		}
	}

	public void f(a_2 check) {
		List<a_2> list = this.b;
		d_2.a(check);
		list.add(check);
	}

	@Nullable
	Throwable g() {
		Iterator<a_2> iter = this.b.iterator();

		a_2 check;
		do {
			if (!iter.hasNext()) {
				return null;
			}

			check = iter.next();
		} while (check.b());

		return check.a();
	}

	public interface a_2 {
		Throwable a();

		boolean b();
	}
}
