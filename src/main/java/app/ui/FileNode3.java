package app.ui;

/**
 * A file or folder of a browsable tree: its name within its parent folder, its attributes, and the
 * listeners told when it changes or is deleted.
 */
public interface FileNode3 {

    FileName getPath() throws ContentException;

    /**
     * Type code of the node, as FileTypes names it.
     */
    byte getStatus();

    /**
     * Full path of the node from the root of its tree.
     */
    Path getSecondaryRef() throws ContentException;

    /**
     * Path of the node as its store resolves it.
     */
    Path getPrimaryRef() throws ContentException;

    String getDisplayName(boolean shortName);

    RemoteNode getParentFolder() throws ContentException;

    long getSize();

    long getModificationDate();

    void setLastModified(long lastModified);

    /**
     * Waits up to timeout ms until the node's data is loaded.
     */
    void setPermissions(int timeout) throws ContentException, InterruptedException;

    String getLocation();

    boolean isReadable();

    boolean isShared();

    boolean isLocked();

    Role2 getAttributes() throws ContentException;

    TypedElement getStorage();

    TypedElement getLocalStorage();

    ShareType getUsage() throws ContentException;

    long getCreationDate();

    boolean isWritable();

    boolean isDeletable() throws ContentException;

    boolean isFavorite();

    boolean isHidden();

    String getQualifiedName(boolean inFolder) throws ContentException;

    RemoteNode getRepository();

    RemoteNode getRootFolder();

    void fireEvent(Category category, Object data);

    void addChangeListener(FileEventListener listener);

    void removeChangeListener(FileEventListener listener);

    void addDeleteListener(FileEventListener listener);

    void removeDeleteListener(FileEventListener listener);
}
