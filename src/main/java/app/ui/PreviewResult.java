/*
 * Pairs an input stream with its length. The file constructors go from a FileNode2 to the
 * ManagedFile of its current revision in the queue's cache. From there they open a
 * FileStreamReader at ASAP priority and take the length from the managed file.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream together with its size.
 *
 */
public class PreviewResult {
    private final InputStream input;
    private final long size;

    public PreviewResult(InputStream input, long size) {
        this.input = input;
        this.size = size;
    }

    public PreviewResult(ManagedFile managedFile) throws IOException {
        this(new FileStreamReader(managedFile, Priority.ASAP, false), managedFile.length());
    }

    public PreviewResult(FileNode2 _this) throws IOException {
        this(ManagedFile.forCurrentRevision(_this, DomainApplication.getQueue().getCache()));
    }

    public InputStream getInputStream() {
        return input;
    }
}
