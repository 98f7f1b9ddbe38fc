/*
 * Callback side of message routing: a MessageDispatcher calls the method that matches each routed
 * message, with its fields already taken out. ProtocolRemoteClient implements it and uses the
 * RequestId of errors and results to find the pending call or subscription. onSubscribed ties a
 * RequestId to the SubscriptionId that later onEvent messages carry.
 */
package app;

import app.protocol.DataObject;
import com.spotify.protocol.types.Types;

/**
 * Receives the protocol messages routed by a MessageDispatcher, one method per message type.
 */
public interface ProtocolListener {
  public void onWelcome(int sessionId, DataObject details);

  public void onAbort(DataObject details, String reason);

  public void onGoodbye(DataObject details, String reason);

  public void onSubscribeError(Types.RequestId requestId, DataObject details, String error);

  public void onUnsubscribeError(Types.RequestId requestId, DataObject details, String error);

  public void onCallError(Types.RequestId requestId, DataObject details, String error);

  public void onSubscribed(Types.RequestId requestId, Types.SubscriptionId subscriptionId);

  public void onEvent(Types.SubscriptionId subscriptionId, int publicationId, DataObject data);

  public void onResult(Types.RequestId requestId, DataObject details, DataObject args,
      DataObject kwargs);
}
