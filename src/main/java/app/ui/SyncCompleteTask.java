/*
 * On success, closes the info dialog, re-enables OK and closes the share dialog, unless the shell
 * was disposed after queueing.
 */
package app.ui;

class SyncCompleteTask implements Runnable {
    final ShareTask parent;

    SyncCompleteTask(ShareTask task) {
        parent = task;
    }

    @Override
    public void run() {
        if (!parent.owner.getShell().isDisposed()) {
            parent.dialog.close();
            parent.owner.getFooterPane().getOkButton().setEnabled(true);
            parent.owner.getShell().close();
        }
    }
}
