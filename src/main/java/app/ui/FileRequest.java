package app.ui;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * A file or folder of a file store as resolved from its path: name, time and access.
 */
public interface FileRequest extends AccessRights2 {
    FileName getFileName() throws IOException;

    Path getPath();

    boolean exists();

    long getLastModified() throws IOException;

    boolean isReadOnly();

    /**
     * The path of the item behind this entry.
     */
    Path getFileItem() throws FileNotFoundException, InterruptedIOException;
}
