/*
 * Starts thumbnail generation for the dialog's file element: it shows a wait cursor and
 * "generating" text, then hands a ThumbnailGenerator to the thread pool so decoding runs off the
 * display thread.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GenerateThumbnailListener extends SelectionAdapter {
    final EditDetailsDialog dialog;

    GenerateThumbnailListener(EditDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The cast holds because update() disposes this button for anything that is not a
        // FileNode2.
        FileNode2 node = (FileNode2) dialog.element;
        dialog.getShell().setCursor(dialog.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
        dialog.thumbnailLabel.setText(Messages.getString("EditDetailsDialog.Generating")); //$NON-NLS-1$
        // Relayout because the label text has changed length.
        dialog.thumbnailLabel.getParent().layout();
        TaskExecutor.submitToPool(new ThumbnailGenerator(this, node));
    }
}
