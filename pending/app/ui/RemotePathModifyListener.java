package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class RemotePathModifyListener implements ModifyListener {
    final CreateSyncDialog panel;

    RemotePathModifyListener(CreateSyncDialog panel) {
        this.panel = panel;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // Apply a typed remote path to the path settings in sync mode 4
        if (panel.getModel().getRemotePath() != null && panel.getModel().getSyncMode() == 4) {
            // Unlike the local path, an empty remote path is still applied, and only null is
            // skipped. The advanced panel then shows it.
            panel.getModel().getPathSettings().setRemotePath(panel.getModel().getRemotePath());
            panel.getModel().getPathSettings().applyChanges();
            panel.advancedPanel.refreshAdvanced();
        }
    }
}
