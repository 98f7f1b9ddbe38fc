package app;

import app.protocol.DataArray;
import app.protocol.DataObject;

/**
 * One parsed protocol message: a JSON array whose slot 0 holds the message type code.
 */
public class ProtocolMessage {

  private final DataArray array;

  public ProtocolMessage(DataArray array) {
    this.array = array;
  }

  public int getType() {
    return array.getInt(0);
  }

  public int getInt(int index) {
    return array.getInt(index);
  }

  public String getString(int index) {
    return array.getString(index);
  }

  public DataObject getObject(int index) {
    return array.getObject(index);
  }
}
