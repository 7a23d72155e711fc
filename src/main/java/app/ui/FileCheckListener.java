/*
 * Check button handler for FileInfoPanel that picks one of three outcomes from the model's state.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FileCheckListener extends SelectionAdapter {
    final FileInfoPanel panel;

    FileCheckListener(FileInfoPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // File items open a progress pane when a download is pending and otherwise show the
        // model's download-first message; every other item opens a file check pane on the tab the
        // model creates.
        if (this.panel.model.isFileItem()) {
            if (this.panel.model.isPendingDownload()) {
                ProgressPane2 opDialog = new ProgressPane2(this.panel.container.getShell(), this.panel.model.createSettings());
                opDialog.open();
            } else {
                FacadeApplication.getRootApp().showText(this.panel.container.getShell(), this.panel.model.getDownloadFirstMessage());
            }
        } else {
            FileCheckPane checker = new FileCheckPane(this.panel.container.getShell(), this.panel.model.createTab());
            checker.open();
        }
    }

}
