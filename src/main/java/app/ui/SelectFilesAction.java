/*
 * When the select button is pressed, creates a preview facade from the pattern filter model, opens
 * a file selection dialog on it and starts loading. A UserException is shown in an error dialog
 * only while the panel's shell still exists.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectFilesAction extends SelectionAdapter {

    final FilterSettingsPanel panel;

    SelectFilesAction(FilterSettingsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            FilterPreviewFacade facade = panel.model.createSaveTask();
            FileSelectionDialog dialog = new SettingsDialogHandler(this, panel.shell, facade);
            dialog.open();
            dialog.load();
        } catch (UserException e1) {
            if (!panel.parent.getShell().isDisposed())
                new ErrorDialog2(panel.parent.getShell(), e1).open();
        }
    }
}
