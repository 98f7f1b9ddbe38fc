// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.client.CallResult: the pending
// reply of one call. A reply that comes before the callback is set is kept and handed over then.
package com.spotify.protocol.client;

import com.spotify.protocol.types.Types;

public class CallResult<T> {

    public interface ResultCallback<T> {
        void onResult(T data);
    }

    private final Types.RequestId requestId;
    private ResultCallback<T> resultCallback;
    private ErrorCallback errorCallback;
    private Result<T> result;
    private Throwable error;
    private boolean canceled;

    public CallResult(Types.RequestId requestId) {
        this.requestId = requestId;
    }

    public Types.RequestId getRequestId() {
        return requestId;
    }

    public CallResult<T> setResultCallback(ResultCallback<T> callback) {
        resultCallback = callback;
        deliver();
        return this;
    }

    public CallResult<T> setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
        deliver();
        return this;
    }

    public void deliverResult(Result<T> result) {
        if (!result.isSuccessful()) {
            deliverError(result.getError());
            return;
        }
        this.result = result;
        deliver();
    }

    public void deliverError(Throwable error) {
        this.error = error;
        deliver();
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    private void deliver() {
        if (canceled) {
            return;
        }
        if (result != null && resultCallback != null) {
            resultCallback.onResult(result.getData());
        }
        if (error != null && errorCallback != null) {
            errorCallback.onError(error);
        }
    }
}
