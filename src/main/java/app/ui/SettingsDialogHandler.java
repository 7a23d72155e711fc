/*
 * File-selection dialog that, when confirmed, copies the edited rule set into the owning action's
 * panel model and redraws the panel.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class SettingsDialogHandler extends FileSelectionDialog {

    final SelectFilesAction owner;

    SettingsDialogHandler(SelectFilesAction owner, Shell shell, FilterPreviewFacade previewFacade) {
        super(shell, previewFacade);
        this.owner = owner;
    }

    @Override
    protected void onAction() {

        // If the dialog model is not modified, confirming leaves the panel and its model as they
        // were.
        if (getModel().isModified()) {
            owner.panel.model.loadFrom(getModel().getRuleSet());
            owner.panel.update();
        }
    }
}
