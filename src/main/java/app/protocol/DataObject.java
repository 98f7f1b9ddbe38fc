/*
 * Parsed value that can be written back as JSON text or converted into a given class.
 */
package app.protocol;

public interface DataObject {
  public String toJsonString();

  public <T> T deserialize2(Class<T> clazz) throws CodecException;
}
