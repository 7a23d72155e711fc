/*
 * Check button handler: when selected, it asks the owning dialog to open the details pane for the
 * facade it was built with.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CheckSelectionListener extends SelectionAdapter {


    final SinglePropertiesFacade item;
    final FilePropertiesDialog dialog;



    CheckSelectionListener(FilePropertiesDialog dialog, SinglePropertiesFacade item) {
        this.dialog = dialog;
        this.item = item;
    }


    @Override
    public void widgetSelected(SelectionEvent e) {
        this.dialog.openDetails(this.item);
    }

}
