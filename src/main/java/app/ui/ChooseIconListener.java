/*
 * Button handler that asks the panel's model to evict its cache and shows any UserException in an
 * error dialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ChooseIconListener extends SelectionAdapter {
    final Button button;
    final FileInfoPanel panel;

    ChooseIconListener(FileInfoPanel panel, Button button) {
        super();
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        try {
            panel.model.evictCache();
        } catch (UserException e) {
            // Parented on the clicked button's shell so the error appears over the panel.
            new ErrorDialog2(button.getShell(), e).open();
        }
    }
}
