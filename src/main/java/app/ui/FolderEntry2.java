package app.ui;

import java.io.IOException;
import java.util.Collection;

/**
 * Open folder content: its children, and whether files, links and folders may be added to it,
 * which by default is so unless it is read-only.
 */
public interface FolderEntry2 extends Content {

    Collection<FileRequest> getChildren() throws IOException;

    default boolean canAddFiles() {
        return !isReadOnly();
    }

    default boolean canCreateLinks() {
        return !isReadOnly();
    }

    default boolean canCreateFolders() {
        return !isReadOnly();
    }
}
