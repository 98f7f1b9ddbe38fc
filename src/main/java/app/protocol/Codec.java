/*
 * Turns objects into JSON text and parses text into a positional DataArray, failing with
 * CodecException.
 */
package app.protocol;

public interface Codec {
  public String serialize2(Object target);

  public DataArray parse(String data) throws CodecException;
}
