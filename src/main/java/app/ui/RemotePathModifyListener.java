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
        if (panel.getModel().getCachedLanladexNode() != null && panel.getModel().getSyncType() == 4) {
            // Only a missing remote node is skipped. The advanced panel then shows it.
            panel.getModel().getSyncAccount().setSourceItem(panel.getModel().getCachedLanladexNode());
            panel.advancedPanel.update();
        }
    }
}
