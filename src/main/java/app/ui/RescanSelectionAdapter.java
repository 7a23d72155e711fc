/*
 * Selection listener that only forwards the click to the dialog's chooseLocalFolder, so the folder
 * choice logic stays in CreateSyncDialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RescanSelectionAdapter extends SelectionAdapter {
    final CreateSyncDialog panel;

    RescanSelectionAdapter(CreateSyncDialog panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.chooseLocalFolder();
    }
}
