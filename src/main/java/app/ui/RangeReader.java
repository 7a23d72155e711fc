/*
 * Single-method source of bytes read from a given offset into a caller's array.
 */
package app.ui;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public interface RangeReader {
    int readAt(long offset, byte[] target, int off, int len) throws IOException, InterruptedException, TimeoutException;
}
