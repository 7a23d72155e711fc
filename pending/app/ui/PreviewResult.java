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
        this(ManagedFile.create(_this, DomainApplication.getQueue().getDefaultPolicy()));
    }

    public InputStream getInputStream() {
        return input;
    }
}
