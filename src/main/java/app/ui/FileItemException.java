/*
 * Checked exception whose message is "file: " followed by the given path's name.
 */
package app.ui;

public class FileItemException
    extends Exception
{
  public FileItemException(FileName path)
  {
    super("file: " + path.getName());
  }
}
