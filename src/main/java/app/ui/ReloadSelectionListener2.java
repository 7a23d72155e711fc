/*
 * Selection handler that passes every click to the folder-access dialog's copySelectedLinks and
 * holds no state other than that dialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener2 extends SelectionAdapter {
    final ManageFolderAccessDialog panel;

    ReloadSelectionListener2(ManageFolderAccessDialog panel) {
        this.panel = panel;
    }
    
    @Override
    public void widgetSelected(SelectionEvent ev) {
        panel.copySelectedLinks();
    }

}
