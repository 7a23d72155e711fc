package app.ui;

import java.io.IOException;

/**
 * Storage operations addressed by Path; content obtained from openChild is handed back through
 * release.
 */
public interface FileStore2 {
    FileRequest resolve(Path name);

    void createFile(Path name) throws IOException;

    void delete(Path name) throws IOException;

    void copy(Path oldName, Path newName, boolean shared, CancellableMonitor monitor)
            throws IOException;

    void createDirectory(Path name) throws IOException;

    Content openChild(Path name) throws IOException;

    void write(Path name, AccessRights2 rights) throws IOException;

    void flushContent(ContentHandle content) throws IOException;

    void release(Content content);

    /**
     * Takes content opened elsewhere into this store under its path, locked as if openChild had
     * returned it, so release hands it back the same way.
     */
    void register(Content content);

    void unlock(ContentHandle contentHandle);
}
