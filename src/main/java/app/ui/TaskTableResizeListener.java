/*
 * Recomputes the column widths on every resize, so the three text columns keep filling the table.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class TaskTableResizeListener extends ControlAdapter {

    final TaskListDialog dialog;

    TaskTableResizeListener(TaskListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void controlResized(ControlEvent event) {
        dialog.updateColumnWidths();
    }
}
