/*
 * A FutureTask that, when done, wakes the dialog's display so a UI thread sleeping in its event
 * loop returns; this is skipped if the shell is already disposed.
 */
package app.ui;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class WakeOnDoneFutureTask extends FutureTask {
    
    final BaseDialog dialog;

    WakeOnDoneFutureTask(BaseDialog dialog, Callable callable) {
        super(callable);
        this.dialog = dialog;
    }

    @Override
    protected void done() {
        if (!dialog.getShell().isDisposed()) {
            dialog.getShell().getDisplay().wake();
        }
    }
}
