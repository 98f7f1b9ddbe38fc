package app.dispatch;

import com.spotify.protocol.client.Result;

/**
 * Builds the Result values handed to pending calls and subscriptions.
 */
public final class Results {

  private Results() {
  }

  public static <T> Result<T> success(final T data) {
    return new Result<T>() {
      @Override
      public boolean isSuccessful() {
        return true;
      }

      @Override
      public T getData() {
        return data;
      }

      @Override
      public Throwable getError() {
        return null;
      }
    };
  }
}
