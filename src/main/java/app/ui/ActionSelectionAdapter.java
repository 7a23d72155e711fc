/*
 * Reacts to a widget selection by asking the sync dialog to let the user pick a remote folder; the
 * event itself is ignored.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionAdapter extends SelectionAdapter
{
    final CreateSyncDialog dialog;

    ActionSelectionAdapter(CreateSyncDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        dialog.chooseRemoteFolder();
    }
}
