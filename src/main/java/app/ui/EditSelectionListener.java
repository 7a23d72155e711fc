/*
 * Edit button handler: passes the dialog shell and the item's native link to showLink. The cast
 * holds because refresh disposes this button for any item that is not a ResourceNode.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditSelectionListener extends SelectionAdapter {


    final FilePropertiesDialog dialog;



    EditSelectionListener(FilePropertiesDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void widgetSelected(SelectionEvent e) {
        FacadeApplication.getRootApp().showLink(this.dialog.getShell(), ((ResourceNode)this.dialog.getModel().getItem()).getNativeItem());
    }

}
