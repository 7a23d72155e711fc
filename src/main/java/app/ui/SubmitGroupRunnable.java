/*
 * Creates the group off the UI thread, then posts a SubmitResultRunnable to the dialog's display
 * so the UI thread closes the lock dialog and finishes up. Each outcome posts a result while the
 * shell is still alive. A UserException carries the error; success, interruption and other
 * failures pass none.
 */
package app.ui;

class SubmitGroupRunnable implements Runnable {
    final InfoDialog lockDialog;
    final CreateBusinessGroupDialog dialog;

    SubmitGroupRunnable(CreateBusinessGroupDialog createBusinessGroupDialog, InfoDialog infoDialog) {
        this.dialog = createBusinessGroupDialog;
        this.lockDialog = infoDialog;
    }

    @Override
    public void run() {
        UserException error = null;
        try {
            this.dialog.getModel().createGroup();
            if (!this.dialog.getShell().isDisposed()) {
                this.dialog.getDisplay().asyncExec(new SubmitResultRunnable(this, null));
            }
        } catch (UserException fex) {
            error = fex;
            if (!this.dialog.getShell().isDisposed()) {
                this.dialog.getDisplay().asyncExec(new SubmitResultRunnable(this, error));
            }
        } catch (InterruptedException e) {
            // Keeps the interrupt visible to the executor thread; the dialog then closes just as
            // it does on success.
            Thread.currentThread().interrupt();
            if (!this.dialog.getShell().isDisposed()) {
                this.dialog.getDisplay().asyncExec(new SubmitResultRunnable(this, null));
            }
        } catch (Throwable th) {
            // Posts first, so the lock dialog still gets closed, and then rethrows the failure to
            // the executor.
            if (!this.dialog.getShell().isDisposed()) {
                this.dialog.getDisplay().asyncExec(new SubmitResultRunnable(this, null));
            }
            throw th;
        }
    }
}
