/*
 * Maps the interval combo's selected index straight onto Interval.values(), so the combo items
 * must follow the enum's declaration order.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SyncModeSelectionAdapter extends SelectionAdapter {
    final CreateSyncDialog panel;

    SyncModeSelectionAdapter(CreateSyncDialog panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.startTimePicker.setInterval(Interval.values()[panel.intervalCombo.getSelectionIndex()]);
    }
}
