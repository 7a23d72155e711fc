/*
 * Opens a GroupStorageDetailsDialog over the pane's shell with the storage info's settings, read
 * anew on each selection, and waits for it to close.
 */
package app.ui;

import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class StorageSettingsListener extends SelectionAdapter {

    final BusinessStoragePane pane;

    public StorageSettingsListener(BusinessStoragePane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final GroupStorageDetailsDialog dialog =
            new GroupStorageDetailsDialog(pane.getShell(), BusinessStoragePane.getStorageInfo(pane).getSettings());
        dialog.open();
    }
}
