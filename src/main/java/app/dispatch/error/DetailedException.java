/*
 * Checked application exception that carries a second string, the detail, alongside the standard
 * message.
 */
package app.dispatch.error;

import app.error.AppException;

public class DetailedException extends AppException {

  private final String detail;

  public DetailedException(String message, String detail) {
    super(message);
    this.detail = detail;
  }

  public String getDetail() {
    return detail;
  }
}
