/*
 * Checked wrapper for a runtime failure raised while parsing or deserializing.
 */
package app.protocol;

public class CodecException extends Exception {
  public CodecException(Throwable cause) {
    super(cause);
  }
}
