/*
 * Finishes a group submission on the UI thread, doing nothing if the shell is already disposed.
 * Otherwise it closes the lock dialog. With an error, it re-enables both footer buttons and shows
 * the error, leaving the dialog open for another try. Without one, it closes the dialog.
 */
package app.ui;

class SubmitResultRunnable implements Runnable {
    final UserException error;
    final SubmitGroupRunnable task;

    SubmitResultRunnable(SubmitGroupRunnable submitGroupRunnable, UserException ex) {
        this.task = submitGroupRunnable;
        this.error = ex;
    }

    @Override
    public void run() {
        if (!this.task.dialog.getShell().isDisposed()) {
            this.task.lockDialog.close();
            if (this.error != null) {
                this.task.dialog.getFooterPane().getOkButton().setEnabled(true);
                this.task.dialog.getFooterPane().getCancelButton().setEnabled(true);
                this.task.dialog.showError(this.error);
                return;
            }
            this.task.dialog.getShell().close();
        }
    }
}
