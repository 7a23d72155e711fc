package app.ui;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Rebuilds the sync profile from scratch for the selected sync type, then reloads the advanced
 * panel.
 */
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
        // The reset comes first, so values from a previously applied profile do not leak into the
        // new one.
        dialog
                .getModel()
                .getSyncProfile()
                .reset();
        dialog
                .getModel()
                .setSyncTypeIndex(dialog.syncTypeCombo.getSelectionIndex());

        // For type index 4, the profile is keyed by the selected folder; for every other type, by
        // the local path. A missing or empty value leaves that field unset.
        if (dialog
                .getModel()
                .getSyncTypeIndex() == 4)
        {
            if (dialog
                    .getModel()
                    .getSelectedFolder() != null)
            {
                dialog
                        .getModel()
                        .getSyncProfile()
                        .setSourceFolder(dialog
                                .getModel()
                                .getSelectedFolder());
            }
        }
        else
        {
            if (dialog
                    .getModel()
                    .getLocalPath() != null && !dialog
                    .getModel()
                    .getLocalPath()
                    .isEmpty())
            {
                dialog
                        .getModel()
                        .getSyncProfile()
                        .setLocalFolder(new File(dialog
                                .getModel()
                                .getLocalPath()));
            }
        }

        // Defaults are applied after the folder is set, so they can depend on it.
        dialog
                .getModel()
                .getSyncProfile()
                .applyDefaults();

        dialog.advancedPanel.reload();
        dialog.refresh2();
    }
}
