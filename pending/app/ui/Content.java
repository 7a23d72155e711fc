package app.ui;

import java.io.IOException;

/**
 * An entry of a mounted file store, open at a path until it is released to its store.
 */
public interface Content {
    Path getPath();

    boolean isReadOnly();

    void setLastModified(long time) throws IOException;

    FileStore2 getFileSystem();
}
