package app.ui;

import java.util.Collection;

/**
 * A view of the browser listing (details table or item layout) that GroupTreeController keeps up
 * to date.
 */
public interface GroupListView extends RefreshListener2 {

    void grabFocus();

    void ensureVisible(FileView<?> item);

    /** Repaints the view without rebuilding it. */
    void invalidate();

    void updateDocuments(Collection<FileNode3> documents);

    void updateSelection();

    /** Rebuilds the view from the controller's items. */
    void reloadView();

    void resetSelection();
}
