/*
 * Adapts a ManagedFile to RangeReader, so each positional read goes straight to the file's stored
 * content at ASAP priority, never to its pending write buffer.
 */
package app.ui;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Provides Random Access to Files
 */
class FileReadAdapter implements RangeReader {
    final ManagedFile file;
    FileReadAdapter(ManagedFile reader) {
        this.file = reader;
    }

    @Override
    public int readAt(long pos, byte[] buffer, int pOff, int pLen)
            throws IOException, InterruptedException, TimeoutException {
        return file.readContent(null, buffer, pOff, pLen, pos,
                Priority.ASAP.getWeight(), Priority.ASAP);
    }
}
