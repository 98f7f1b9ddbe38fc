/*
 * Routes each incoming ProtocolMessage by its integer type to one ProtocolListener callback and
 * fans it out to every registered listener. dispatch returns true when the type is one of the
 * seven codes it handles and false otherwise, so a caller can tell whether the message was taken.
 * Each notify helper reads fields by position from the message and wraps integer ids into
 * RequestId or SubscriptionId before calling the listener. Listeners live in a concurrent set, so
 * addListener may run while a dispatch is iterating.
 */
package app.dispatch;

import app.MessageDispatcher;
import app.ProtocolListener;
import app.ProtocolMessage;
import com.spotify.protocol.types.Types;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventDispatcher implements MessageDispatcher {

  /**
   * Backed by a ConcurrentHashMap, so adding the same listener twice keeps one entry, a null
   * listener throws NullPointerException, and iteration never throws
   * ConcurrentModificationException; a listener added mid-dispatch may or may not see that
   * message.
   */
  private final Set<ProtocolListener> listeners =
      Collections.newSetFromMap(new ConcurrentHashMap<ProtocolListener, Boolean>());

  @Override
  public boolean dispatch(ProtocolMessage message) {
    // An unmatched type notifies nobody and returns false; for example type 8 goes to
    // notifyResponse and type 7 falls to default.
    switch (message.getType()) {
      case 2: {
        notifyEventData(message);
        break;
      }

      case 3: {
        notifyMessage(message);
        break;
      }

      case 6: {
        notifyChange(message);
        break;
      }

      case 8: {
        notifyResponse(message);
        break;
      }

      case 33: {
        notifySubscriptionAdded(message);
        break;
      }

      case 36: {
        notifyUpdate(message);
        break;
      }

      case 50: {
        notifyRequestResult(message);
        break;
      }

      default:
        return false;
    }

    // True means the type was recognised, not that any listener acted; with an empty set it is
    // still true.
    return true;
  }

  @Override
  public void addListener(ProtocolListener listener) {
    listeners.add(listener);
  }

  private void notifyMessage(ProtocolMessage message) {
    for (ProtocolListener listener : listeners) {
      listener.onAbort(message.getObject(1), message.getString(2));
    }
  }

  private void notifyResponse(ProtocolMessage message) {
    // The nested code at index 1 picks the callback; only 32, 34 and 48 produce one, and any other
    // value skips every listener silently. For those three, index 2 is the request id, 3 the
    // object and 4 the string.
    for (Iterator<ProtocolListener> itr = listeners.iterator(); itr.hasNext(); ) {
      int type = message.getInt(1);
      ProtocolListener listener = itr.next();

      switch (type) {
        case 32: {
          listener.onSubscribeError(
              Types.RequestId.from(message.getInt(2)),
              message.getObject(3),
              message.getString(4));
          break;
        }

        case 34: {
          listener.onUnsubscribeError(
              Types.RequestId.from(message.getInt(2)),
              message.getObject(3),
              message.getString(4));
          break;
        }

        case 48: {
          listener.onCallError(
              Types.RequestId.from(message.getInt(2)),
              message.getObject(3),
              message.getString(4));
          break;
        }
      }
    }
  }

  private void notifyUpdate(ProtocolMessage message) {
    for (ProtocolListener listener : listeners) {
      // Indices 3 and 4 are not read; the object comes from index 5.
      listener.onEvent(Types.SubscriptionId.from(message.getInt(1)),
          message.getInt(2),
          message.getObject(5));
    }
  }

  private void notifyChange(ProtocolMessage message) {
    for (ProtocolListener listener : listeners) {
      listener.onGoodbye(message.getObject(1), message.getString(2));
    }
  }

  private void notifyRequestResult(ProtocolMessage message) {
    for (ProtocolListener listener : listeners) {
      // Indices 2, 3 and 4 are passed through as three separate objects.
      listener.onResult(Types.RequestId.from(message.getInt(1)),
          message.getObject(2),
          message.getObject(3),
          message.getObject(4));
    }
  }

  private void notifySubscriptionAdded(ProtocolMessage message) {
    for (ProtocolListener listener : listeners) {
      listener.onSubscribed(Types.RequestId.from(message.getInt(1)),
          Types.SubscriptionId.from(message.getInt(2)));
    }
  }

  private void notifyEventData(ProtocolMessage message) {
    for (ProtocolListener listener : listeners) {
      listener.onWelcome(message.getInt(1), message.getObject(2));
    }
  }
}
