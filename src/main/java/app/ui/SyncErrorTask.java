/*
 * On failure, re-enables OK, closes the info dialog and shows the error wrapped in a new
 * UserException, unless the shell is disposed by then.
 */
package app.ui;

class SyncErrorTask implements Runnable {
    final UserException exception;
    final ShareTask parent;

    SyncErrorTask(ShareTask task, UserException error) {
        parent = task;
        exception = error;
    }

    @Override
    public void run() {
        if (!parent.owner.getShell().isDisposed()) {
            parent.owner.getFooterPane().getOkButton().setEnabled(true);
            parent.dialog.close();
            parent.owner.showError(new UserException(exception));
        }
    }
}
