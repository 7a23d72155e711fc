/*
 * Publishes the share with the dialog's password, then queues a completion or error task on the
 * dialog's display; each is skipped if the shell is already disposed.
 */
package app.ui;

class ShareTask implements Runnable {
    final InfoDialog dialog;
    final ShareOnWebDialog owner;

    ShareTask(ShareOnWebDialog shareDialog, InfoDialog infoDialog) {
        owner = shareDialog;
        dialog = infoDialog;
    }

    @Override
    public void run() {
        try {
            owner.getModel().getPublisher().publish(owner.sharePassword);

            if (!owner.getShell().isDisposed()) {
                owner.getDisplay().asyncExec(new SyncCompleteTask(this));
            }
        } catch (UserException feedbackexception) {
            if (!owner.getShell().isDisposed()) {
                owner.getDisplay().asyncExec(new SyncErrorTask(this, feedbackexception));
            }
        } catch (InterruptedException interruptedexception) {
            // Restores the interrupt flag; no UI task is queued in this case.
            Thread.currentThread().interrupt();
        }
    }
}
