/*
 * Readable and writable text; writes may throw IOException.
 */
package app.ui;

import java.io.IOException;

public interface TextResource {
   public void write(String text) throws IOException;

   public String read();
}
