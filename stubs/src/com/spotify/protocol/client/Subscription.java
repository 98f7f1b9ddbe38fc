// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.client.Subscription: a stream of
// events from one topic of the Spotify app until cancel().
package com.spotify.protocol.client;

import com.spotify.protocol.types.Types;

public class Subscription<T> {

    public interface EventCallback<T> {
        void onEvent(T data);
    }

    private final Types.RequestId requestId;
    private final RemoteClient remoteClient;
    private EventCallback<T> eventCallback;
    private ErrorCallback errorCallback;
    /** Last event that came while no callback was set; handed over when one is set. */
    private Result<T> pending;
    private Throwable error;
    private boolean canceled;

    public Subscription(Types.RequestId requestId, RemoteClient remoteClient) {
        this.requestId = requestId;
        this.remoteClient = remoteClient;
    }

    public Types.RequestId getRequestId() {
        return requestId;
    }

    public Subscription<T> setEventCallback(EventCallback<T> callback) {
        eventCallback = callback;
        if (pending != null && callback != null && !canceled) {
            Result<T> event = pending;
            pending = null;
            callback.onEvent(event.getData());
        }
        return this;
    }

    public Subscription<T> setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
        if (error != null && callback != null && !canceled) {
            callback.onError(error);
        }
        return this;
    }

    public void deliverResult(Result<T> result) {
        if (canceled) {
            return;
        }
        if (!result.isSuccessful()) {
            deliverError(result.getError());
        } else if (eventCallback != null) {
            eventCallback.onEvent(result.getData());
        } else {
            pending = result;
        }
    }

    public void deliverError(Throwable error) {
        this.error = error;
        if (!canceled && errorCallback != null) {
            errorCallback.onError(error);
        }
    }

    public void cancel() {
        if (!canceled) {
            canceled = true;
            remoteClient.unsubscribe(this);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
