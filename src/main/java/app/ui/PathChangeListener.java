/*
 * Lets the user pick a new local folder for a sync entry through the owning export task, and
 * stores it only if it changed.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PathChangeListener extends SelectionAdapter {
    final SyncFolderEntry model;
    final AbstractExportTask owner;

    PathChangeListener(AbstractExportTask owner, SyncFolderEntry model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        String localPath = this.model.getLocalPath();
        String newPath = owner.chooseFolder(this.model);
        // Objects.equals treats two nulls as equal, so a null choice replaces only a non-null
        // path.
        if (!java.util.Objects.equals(newPath, localPath)) {
            this.model.setLocalPath(newPath);
        }
    }
}
