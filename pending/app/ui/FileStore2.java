package app.ui;

import java.io.IOException;

/**
 * Storage operations addressed by ItemPath; content obtained from openChild is handed back through
 * release.
 */
public interface FileStore2 {
    FileRequest resolve(ItemPath name);

    void delete(ItemPath name) throws IOException;

    void removeTree(ItemPath name) throws IOException;

    void copy(ItemPath oldName, ItemPath newName, boolean shared, CancellableMonitor monitor)
            throws IOException;

    void createDirectory(ItemPath name) throws IOException;

    Content openChild(ItemPath name) throws IOException;

    void write(ItemPath name, AccessRights2 rights) throws IOException;

    void release(Content content);

    void lock(ContentHandle contentHandle) throws IOException;

    void unlock(ContentHandle contentHandle);
}
