/*
 * Wraps a RemoteClient and gates both call forms, subscribe and unsubscribe on the checks added
 * through f. g walks those checks in insertion order and returns the error of the first one that
 * fails. When it does, the request never reaches the delegate; the caller gets a result or
 * subscription with RequestId.NONE that already carries the error. goodbye is always forwarded.
 */
package com.spotify.android.appremote.internal;

import com.spotify.base.annotations.Nullable;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.RemoteClient;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Types;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class m implements RemoteClient {
	private final List<a_2> b = new ArrayList<>();
	private final RemoteClient a;

	public m(RemoteClient delegate) {
		// A null delegate throws NullPointerException.
		o.a(delegate);
		this.a = (RemoteClient) delegate;
	}

	@Override
	public <T> void unsubscribe(Subscription<T> result) {
		Throwable throwable = this.g();
		if (null != throwable) {
			// unsubscribe returns nothing, so the error goes to the subscription itself.
			result.deliverError(throwable);
		} else {
			this.a.unsubscribe(result);
		}
	}

	@Override
	public <T> CallResult<T> call(String uri, Object data, Class<T> dataClass) {
		Throwable throwable = this.g();
		if (null != throwable) {
			CallResult<T> errorDisposable = new CallResult<>(
					Types.RequestId.NONE
			);
			errorDisposable.deliverError(throwable);
			return errorDisposable;
		} else {
			return this.a.call(uri, data, dataClass);
		}
	}

	@Override
	public <T> CallResult<T> call(String key, Class<T> type) {
		Throwable throwable = this.g();
		if (null != throwable) {
			CallResult<T> errorDisposable = new CallResult<>(
					Types.RequestId.NONE
			);
			errorDisposable.deliverError(throwable);
			return errorDisposable;
		} else {
			return this.a.call(key, type);
		}
	}

	@Override
	public void goodbye() {
		this.a.goodbye();
	}

	@Override
	public <T> Subscription<T> subscribe(String key, Class<T> type) {
		Throwable throwable = this.g();
		if (null != throwable) {
			Subscription<T> errorSubscription = new Subscription<>(
					Types.RequestId.NONE,
					this
			);
			errorSubscription.deliverError(throwable);
			return errorSubscription;
		} else {
			return this.a.subscribe(key, type);
		}
	}

	public void f(a_2 check) {
		List<a_2> list = this.b;
		o.a(check);
		list.add(check);
	}

	@Nullable
	Throwable g() {
		Iterator<a_2> iter = this.b.iterator();

		a_2 check;
		// Returns null once the list is exhausted; otherwise it stops at the first check whose b()
		// is false and returns its a(). With no checks added, g is always null.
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
