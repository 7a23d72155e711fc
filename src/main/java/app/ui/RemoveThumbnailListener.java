/*
 * Marks the thumbnail for removal, drops any local preview and refreshes; the element itself is
 * changed only in onAction().
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveThumbnailListener extends SelectionAdapter {

    final EditDetailsDialog dialog;

    RemoveThumbnailListener(EditDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.thumbnailRemoved = true;
        // Cleared so a generated preview made earlier does not lead onAction() to create an editor
        // transaction.
        dialog.thumbnailGenerated = false;
        if (dialog.loadedThumbnail != null) {
            dialog.loadedThumbnail.dispose();
            dialog.loadedThumbnail = null;
            // thumbnailData is cleared only together with a preview, but thumbnailRemoved takes
            // precedence over it in update() and onAction() anyway.
            dialog.thumbnailData = null;
        }
        dialog.update();
    }
}
