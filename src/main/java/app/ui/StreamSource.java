/*
 * Contract for a named source of bytes that provides an input stream, reports its length and can
 * be closed.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource {

  public InputStream getStream() throws IOException;

  public long getLength();

  String getName();

  void close() throws IOException;

}
