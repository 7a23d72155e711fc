package app.ui;

import java.io.IOException;

/**
 * Storage operations addressed by Path; content obtained from openChild is handed back through
 * release.
 */
public interface FileStore2 {
    FileRequest resolve(Path name);

    void delete(Path name) throws IOException;

    void removeTree(Path name) throws IOException;

    void copy(Path oldName, Path newName, boolean shared, CancellableMonitor monitor)
            throws IOException;

    void createDirectory(Path name) throws IOException;

    Content openChild(Path name) throws IOException;

    void write(Path name, AccessRights2 rights) throws IOException;

    void release(Content content);

    void lock(ContentHandle contentHandle) throws IOException;

    void unlock(ContentHandle contentHandle);
}
