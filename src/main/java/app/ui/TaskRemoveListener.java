/*
 * Selection handler bound to one dump; clicking its remove button asks the dialog to delete that
 * dump from the model.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TaskRemoveListener extends SelectionAdapter {

    final TaskListDialog dialog;
    final Dump task;

    TaskRemoveListener(TaskListDialog dialog, Dump task) {
        this.dialog = dialog;
        this.task = task;
    }


    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.removeTask(task);
    }
}
