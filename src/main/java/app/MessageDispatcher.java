package app;

/**
 * Hands parsed protocol messages to the registered listeners.
 */
public interface MessageDispatcher {
  /** Returns false when the message type is not one this dispatcher routes. */
  public boolean dispatch(ProtocolMessage message);

  public void addListener(ProtocolListener listener);
}
