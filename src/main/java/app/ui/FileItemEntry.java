package app.ui;

import java.io.IOException;

/**
 * A file as resolved from its path, with its length in bytes.
 */
public interface FileItemEntry extends FileRequest {

    long getLength() throws IOException;
}
