/*
 * Exposes one archive entry as a StreamSource: name, length and entry path are read from the entry
 * on each call, while getStream opens the entry's stream and keeps it so that close can release
 * it. The archive object is only held so callers can read it back.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * A StreamSource reading an entry of an archive.
 */
public class ArchiveEntryReader implements StreamSource {
    private KeyPair archive;
    private FileEntry3 entry;
    private InputStream stream;

    public ArchiveEntryReader(KeyPair archiveFile, FileEntry3 entry) {
        this.entry = entry;
        this.archive = archiveFile;
    }

    @Override
    public InputStream getStream() throws IOException {
        // Precondition: getStream is called at most once per reader, because only the last opened
        // stream is kept and closed.
        assert (stream == null);
        this.stream = this.entry.openStream();
        return this.stream;
    }

    @Override
    public long getLength() {
        return this.entry.getSize();
    }

    @Override
    public String getName() {
        return this.entry.getName();
    }

    public String getEntryPath() {
        return this.entry.getPath();
    }

    public KeyPair getArchive() {
        return this.archive;
    }

    @Override
    public void close() throws IOException {
        // Closing a reader whose stream was never opened does nothing.
        if (this.stream != null) {
            this.stream.close();
        }
    }

    @Override
    public String toString() {
        return "Reading " + getName() + "(" + Formatter.formatSize(getLength()) + ")";
    }
}
