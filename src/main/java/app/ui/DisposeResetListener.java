/*
 * When the watched window is disposed, clears the owning DialogManager's feedbackWindow so that
 * OpenPathDialogTask builds a fresh dialog next time.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeResetListener implements DisposeListener {
    DisposeResetListener(OpenPathDialogTask openTask) {
        super();
        this.openTask = openTask;
    }

    public void widgetDisposed(DisposeEvent e) {
        openTask.owner.feedbackWindow = null;
    }

    final OpenPathDialogTask openTask;
}
