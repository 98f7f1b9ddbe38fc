/*
 * Read-only positional view of a parsed array, giving a string, int or nested object by index.
 */
package app.protocol;

public interface DataArray {
  public String getString(int index);
  public int getInt(int index);

  public DataObject getObject(int index);
}
