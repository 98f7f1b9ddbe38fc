/*
 * Client for a request/reply protocol over a transport the caller supplies. Outgoing calls,
 * subscriptions, unsubscribes and session messages are built as lists of parts, serialized by the
 * Codec and handed to the MessageSender. Incoming text goes through receive(), is parsed into a
 * ProtocolMessage and is routed by EventDispatcher back into this object's ProtocolListener
 * methods. SubscriptionManager is the shared state: it allocates request ids and holds each
 * pending call until its result or error arrives. It also keeps subscriptions by request id and,
 * once confirmed, by subscription id. Connection events reach only the listener stored by hello().
 */
package app.dispatch;

import app.ProtocolListener;
import app.ProtocolMessage;
import app.dispatch.error.DetailedException;
import app.protocol.Codec;
import app.protocol.CodecException;
import app.protocol.DataObject;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.RemoteClient;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Types;

import java.util.Arrays;
import java.util.Collections;

/**
 * RemoteClient over the protocol: calls and subscriptions go out as serialized messages through
 * the sender, and replies fed to receive() are routed by EventDispatcher back to the pending call
 * or subscription kept in SubscriptionManager.
 */
public class ProtocolRemoteClient implements RemoteClient, ProtocolListener {

  /** Carries one serialized message to the other end. */
  public interface MessageSender {
    void send(String message);
  }

  public interface ConnectionListener {
    void onConnected();

    void onDisconnected(Throwable reason);
  }

  private final Codec codec;
  private final MessageSender sender;
  private final SubscriptionManager manager = new SubscriptionManager();
  private final EventDispatcher dispatcher = new EventDispatcher();
  /**
   * Null until hello() runs, so welcome, abort and goodbye messages that arrive before then are
   * not reported.
   */
  private ConnectionListener connectionListener;

  public ProtocolRemoteClient(Codec codec, MessageSender sender) {
    this.codec = codec;
    this.sender = sender;
    // Registering itself here is what turns dispatched messages into calls on the on... methods
    // below.
    dispatcher.addListener(this);
  }

  /** Opens the session; the listener hears of the welcome, or of the abort or goodbye. */
  public void hello(String realm, ConnectionListener listener) {
    // Stored before the message is sent, so a welcome that comes back at once finds the listener.
    connectionListener = listener;
    // plain HashMap/ArrayList, not Collections.empty*: Gson cannot build those on a JDK 17 host
    send(1, realm, new java.util.HashMap<String, Object>());
  }

  /** Feeds one message from the other end; returns false when it is malformed or unrouted. */
  public boolean receive(String message) {
    try {
      // A parse failure returns false below; otherwise the dispatcher's answer is returned, which
      // is false for message types it does not route.
      return dispatcher.dispatch(new ProtocolMessage(codec.parse(message)));
    } catch (CodecException e) {
      Debug.log("Malformed message: " + e.getMessage());
      return false;
    }
  }

  private void send(Object... parts) {
    // Each argument becomes one slot of the serialized array, in order, with the type code first.
    sender.send(codec.serialize2(Arrays.asList(parts)));
  }

  @Override
  public <T> void unsubscribe(Subscription<T> subscription) {
    SubscriptionManager.SubscriptionRecord<?> record =
        manager.findSubscription(subscription.getRequestId());
    // A subscription the manager does not know (never made or already removed) sends nothing.
    if (record == null) {
      return;
    }
    // The unsubscribe gets a newly allocated request id plus the other end's subscription id. The
    // local records are dropped straight away, without waiting for a reply.
    send(34, manager.nextId().getRaw(), record.subscriptionId.getRaw());
    manager.removeSubscriptionById(record.subscriptionId);
    manager.removeSubscription(record.requestId);
  }

  @Override
  public <T> CallResult<T> call(String uri, Object params, Class<T> responseType) {
    // Registered before sending, so even an immediate reply can be matched by its request id.
    SubscriptionManager.GsonRequest<T> request = manager.createRequest(responseType);
    // Slots after the type: request id, empty map, uri, empty list, then params, or an empty map
    // when params is null.
    send(48, request.requestId.getRaw(), new java.util.HashMap<String, Object>(), uri, new java.util.ArrayList<Object>(),
        params != null ? params : new java.util.HashMap<String, Object>());
    // This handler is completed later by onResult or onCallError.
    return request.handler;
  }

  @Override
  public <T> CallResult<T> call(String uri, Class<T> responseType) {
    return call(uri, null, responseType);
  }

  @Override
  public void goodbye() {
    send(6, new java.util.HashMap<String, Object>(), "wamp.close.system_shutdown");
  }

  @Override
  public <T> Subscription<T> subscribe(String uri, Class<T> responseType) {
    // The record gets events only after onSubscribed links the other end's subscription id to it.
    SubscriptionManager.SubscriptionRecord<T> record = manager.createSubscription(this, responseType);
    send(32, record.requestId.getRaw(), new java.util.HashMap<String, Object>(), uri);
    return record.handler;
  }

  @Override
  public void onWelcome(int sessionId, DataObject details) {
    // Only the fact that the session is open is passed on; the session id and details are not.
    if (connectionListener != null) {
      connectionListener.onConnected();
    }
  }

  @Override
  public void onAbort(DataObject details, String reason) {
    if (connectionListener != null) {
      // Abort and goodbye are reported the same way: a DetailedException with the reason and the
      // details as JSON, or null JSON when there are no details.
      connectionListener.onDisconnected(new DetailedException(reason, jsonOf(details)));
    }
  }

  @Override
  public void onGoodbye(DataObject details, String reason) {
    if (connectionListener != null) {
      connectionListener.onDisconnected(new DetailedException(reason, jsonOf(details)));
    }
  }

  @Override
  public void onSubscribeError(Types.RequestId requestId, DataObject details, String error) {
    SubscriptionManager.SubscriptionRecord<?> record = manager.findSubscription(requestId);
    if (record != null) {
      // Removed before the error is delivered, so the failed subscription is no longer found by
      // its request id.
      manager.removeSubscription(requestId);
      record.handler.deliverError(new DetailedException(error, jsonOf(details)));
    }
  }

  @Override
  public void onUnsubscribeError(Types.RequestId requestId, DataObject details, String error) {
    // Only logged, because unsubscribe has already removed the local records.
    Debug.log("Unsubscribe failed: " + error);
  }

  @Override
  public void onCallError(Types.RequestId requestId, DataObject details, String error) {
    SubscriptionManager.GsonRequest<?> request = manager.findRequest(requestId);
    if (request != null) {
      manager.removeRequest(requestId);
      request.handler.deliverError(new DetailedException(error, jsonOf(details)));
    }
  }

  @Override
  public void onSubscribed(Types.RequestId requestId, Types.SubscriptionId subscriptionId) {
    manager.linkSubscription(requestId, subscriptionId);
  }

  @Override
  public void onEvent(Types.SubscriptionId subscriptionId, int publicationId, DataObject data) {
    // An event for a subscription id that is unknown, or not yet linked, is dropped.
    SubscriptionManager.SubscriptionRecord<?> record = manager.findSubscriptionById(subscriptionId);
    if (record != null) {
      record.deliver(data);
    }
  }

  @Override
  public void onResult(Types.RequestId requestId, DataObject details, DataObject args,
      DataObject kwargs) {
    SubscriptionManager.GsonRequest<?> request = manager.findRequest(requestId);
    if (request != null) {
      manager.removeRequest(requestId);
      // The result is decoded from kwargs only; details and args are not delivered.
      request.deliver(kwargs);
    }
  }

  private static String jsonOf(DataObject details) {
    return details != null ? details.toJsonString() : null;
  }
}
