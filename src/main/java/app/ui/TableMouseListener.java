/*
 * On each event it is registered for, builds a fresh context menu from the access dialog and sets
 * it on the access table, replacing the previous one.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TableMouseListener implements Listener {
    final ManageFolderAccessDialog page;

    TableMouseListener(ManageFolderAccessDialog page) {
        this.page = page;
    }

    @Override
    public void handleEvent(Event event) {
        page.accessTable.setMenu(page.createContextMenu());
    }
}
