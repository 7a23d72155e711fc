package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

/**
 * Open file content that can be read, written and truncated at byte offsets.
 */
public interface ContentHandle extends Content {
    long getLength() throws IOException;

    /**
     * Reads into dst from offset, waiting at most timeoutMilliseconds for the data.
     */
    int read(ByteBuffer dst, long offset, int timeoutMilliseconds) throws IOException, TimeoutException;

    int write(ByteBuffer src, long offset) throws IOException;

    void truncate(long newLength) throws IOException;

    boolean flush2(boolean metaData) throws IOException;

    void close();

    /**
     * The path the content had when it was last recorded.
     */
    Path getSnapshot() throws IOException;

    /**
     * Sets the modified flag and returns whether the content was modified before.
     */
    boolean markModified(boolean modified);
}
