/*
 * On each text change, copies the model's local path as a File into the sync account and refreshes
 * the advanced panel, so that panel follows the path as it is typed.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class LocalPathModifyListener implements ModifyListener {
    final CreateSyncDialog panel;

    LocalPathModifyListener(CreateSyncDialog panel) {
        this.panel = panel;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // Apply a typed local path to the path settings unless in sync mode 4
        if (panel.getModel().getLocalPath() != null
            && !panel.getModel().getLocalPath().isEmpty()
            && panel.getModel().getSyncType() != 4) {

            // A null or empty path leaves the account's file as it was.
            panel.getModel().getSyncAccount().setFile(new File(panel.getModel().getLocalPath()));
            panel.advancedPanel.update();
        }
    }
}
