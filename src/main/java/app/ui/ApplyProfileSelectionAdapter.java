/*
 * When a selection arrives, rebuilds the sync account's source from the dialog's model. It clears
 * the old source and stores the combo's selected index as the direction. It then sets either the
 * cached node or a file built from the local path, depending on the sync type. The advanced panel
 * and the dialog are refreshed last, so they show the new source.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyProfileSelectionAdapter extends SelectionAdapter
{
    final CreateSyncDialog dialog;

    ApplyProfileSelectionAdapter(CreateSyncDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Cleared first so that no earlier source survives when neither branch below sets a new
        // one.
        dialog
                .getModel()
                .getSyncAccount()
                .clearDataSource();
        // The type check below reads the model after the new index has been stored.
        dialog
                .getModel()
                .setDirectionIndex(dialog.syncTypeCombo.getSelectionIndex());

        if (dialog
                .getModel()
                .getSyncType() == 4)
        {
            if (dialog
                    .getModel()
                    .getCachedLanladexNode() != null)
            {
                dialog
                        .getModel()
                        .getSyncAccount()
                        .setSourceItem(dialog
                                .getModel()
                                .getCachedLanladexNode());
            }
        }
        else
        {
            // A null or empty local path leaves the source cleared.
            if (dialog
                    .getModel()
                    .getLocalPath() != null && !dialog
                    .getModel()
                    .getLocalPath()
                    .isEmpty())
            {
                dialog
                        .getModel()
                        .getSyncAccount()
                        .setFile(new File(dialog
                                .getModel()
                                .getLocalPath()));
            }
        }

        dialog.advancedPanel.update();
        dialog.refresh2();
    }
}
