/*
 * Tracks outgoing one-shot requests and long-lived subscriptions by a locally generated RequestId,
 * so incoming results can be routed to the matching CallResult or Subscription handler.
 * createRequest and createSubscription draw ids from one shared counter and register a record;
 * linkSubscription later attaches the SubscriptionId assigned by the other side, which lets
 * findSubscriptionById resolve it through a second map. Records stay until a remove method is
 * called. All maps are ConcurrentHashMaps and ids come from an AtomicInteger, so concurrent
 * callers get distinct ids.
 */
package app.dispatch;

import app.protocol.DataObject;
import com.spotify.android.appremote.internal.o;
import com.spotify.base.annotations.Nullable;
import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.client.RemoteClient;
import com.spotify.protocol.client.Result;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Types;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SubscriptionManager {

  /**
   * Shared by requests and subscriptions, so a RequestId is unique across both maps;
   * getAndIncrement yields 0, 1, 2 and so on, wrapping to negative after Integer.MAX_VALUE.
   */
  private final AtomicInteger idCounter = new AtomicInteger(0);

  private final Map<Types.RequestId, GsonRequest<?>> requests =
      new ConcurrentHashMap<>();

  private final Map<Types.RequestId, SubscriptionRecord<?>> subscriptions =
      new ConcurrentHashMap<>();

  /**
   * Reverse index from the remote SubscriptionId to the local RequestId; only linkSubscription
   * fills it.
   */
  private final Map<Types.SubscriptionId, Types.RequestId> subscriptionIds =
      new ConcurrentHashMap<>();

  GsonRequest<?> findRequest(Types.RequestId requestId) {
    // ConcurrentHashMap rejects null keys, so a null id throws NullPointerException rather than
    // returning null.
    return requests.get(requestId);
  }

  @Nullable
  SubscriptionRecord<?> findSubscriptionById(Types.SubscriptionId subscriptionId) {
    // Two lookups: null if the id was never linked, or if the record was dropped with
    // removeSubscription, which leaves this mapping in place.
    Types.RequestId requestId = subscriptionIds.get(subscriptionId);
    return requestId != null ? findSubscription(requestId) : null;
  }

  SubscriptionRecord<?> findSubscription(Types.RequestId requestId) {
    return subscriptions.get(requestId);
  }

  Types.RequestId nextId() {
    return Types.RequestId.from(idCounter.getAndIncrement());
  }

  <T> GsonRequest<T> createRequest(Class<T> dataType) {
    Types.RequestId requestId = nextId();
    // The record and its CallResult carry the same RequestId, so a reply bearing that id finds
    // this record.
    CallResult<T> delivery = new CallResult<>(requestId);
    GsonRequest<T> record = new GsonRequest<>(requestId, delivery, dataType);
    requests.put(record.requestId, record);

    return record;
  }

  <T> SubscriptionRecord<T> createSubscription(
      RemoteClient subscriber, Class<T> dataType) {
    Types.RequestId requestId = nextId();
    Subscription<T> delivery = new Subscription<>(requestId, subscriber);
    SubscriptionRecord<T> record = new SubscriptionRecord<>(requestId, delivery, dataType);
    subscriptions.put(record.requestId, record);
    return record;
  }

  void linkSubscription(Types.RequestId requestId,
      Types.SubscriptionId subscriptionId) {
    // The mapping is stored before the record is looked up, so it is kept even when no record
    // exists.
    subscriptionIds.put(subscriptionId, requestId);

    SubscriptionRecord<?> subscriptionRecord = findSubscription(requestId);
    if (subscriptionRecord != null) {
      subscriptionRecord.subscriptionId = subscriptionId;
    } else {
      String message = String.format("Cannot find a subscription record for [%s]", requestId);
      Debug.log(message);
      Debug.assertTrue(false, message);
    }
  }

  void removeRequest(Types.RequestId requestId) {
    requests.remove(requestId);
  }

  void removeSubscriptionById(Types.SubscriptionId subscriptionId) {
    // remove returns the linked RequestId, so one call clears both maps; an unknown id changes
    // nothing.
    Types.RequestId requestId = subscriptionIds.remove(subscriptionId);
    if (requestId != null) {
      subscriptions.remove(requestId);
    }
  }

  void removeSubscription(Types.RequestId requestId) {
    subscriptions.remove(requestId);
  }

  /**
   * Per-subscription state: the delivery handler, the class results are decoded into, and the
   * remote id once linked.
   */
  static class SubscriptionRecord<T> {

    /**
     * Holds the placeholder SubscriptionId.NONE until linkSubscription sets the server's id.
     */
    Types.SubscriptionId subscriptionId = Types.SubscriptionId.NONE;
    final Types.RequestId requestId;
    final Subscription<T> handler;
    final Class<T> dataType;

    SubscriptionRecord(
        Types.RequestId requestId,
        Subscription<T> handler,
        Class<T> dataType) {
      this.dataType = dataType;
      this.requestId = o.a(requestId);
      this.handler = o.a(handler);
    }

    /**
     * Decodes the payload into dataType; any exception, whether a CodecException from decoding or
     * one thrown by deliverResult, goes to deliverError instead of propagating.
     */
    public void deliver(DataObject data) {
      try {
        Result<T> result = Results.success(data.deserialize2(dataType));
        handler.deliverResult(result);
      } catch (Exception e) {
        handler.deliverError(e);
      }
    }

    /**
     * Identity is the requestId alone; handler, dataType and the mutable subscriptionId are
     * ignored, so equality and hashCode stay stable after linking.
     */
    @Override
    public boolean equals(Object rhs) {
      if (!(rhs instanceof SubscriptionRecord)) {
        return false;
      }

      SubscriptionRecord record = (SubscriptionRecord) rhs;
      return requestId.equals(record.requestId);
    }

    @Override
    public int hashCode() {
      return requestId.hashCode();
    }
  }

  /**
   * One-shot counterpart of SubscriptionRecord, delivering through a CallResult and compared by
   * requestId in the same way.
   */
  static class GsonRequest<T> {

    final Types.RequestId requestId;
    final CallResult<T> handler;
    private final Class<T> dataType;

    GsonRequest(Types.RequestId requestId,
        CallResult<T> handler, Class<T> dataType) {
      this.dataType = dataType;
      this.requestId = o.a(requestId);
      this.handler = o.a(handler);
    }

    public void deliver(DataObject data) {
      try {
        // Same decode-and-deliver path as SubscriptionRecord.deliver, including routing a
        // deliverResult failure to deliverError.
        Result<T> result = Results.success(data.deserialize2(dataType));
        handler.deliverResult(result);
      } catch (Exception e) {
        handler.deliverError(e);
      }
    }

    @Override
    public boolean equals(Object rhs) {
      if (!(rhs instanceof GsonRequest)) {
        return false;
      }

      GsonRequest record = (GsonRequest) rhs;
      return requestId.equals(record.requestId);
    }

    @Override
    public int hashCode() {
      return requestId.hashCode();
    }
  }
}
