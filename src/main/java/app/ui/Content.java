package app.ui;

import java.io.IOException;

/**
 * An entry of a mounted file store, open at a path until it is released to its store.
 */
public interface Content extends AccessRights2 {
    Path getPath();

    boolean isReadOnly();

    long getLastModified() throws IOException;

    void setLastModified(long time) throws IOException;

    FileStore2 getFileSystem();
}
