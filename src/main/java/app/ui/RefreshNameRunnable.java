/*
 * A deferred task that re-reads the node's display name into the rename dialog's field.
 */
package app.ui;

class RefreshNameRunnable implements Runnable {
    final EditDetailsDialog2 dialog;

    RefreshNameRunnable(EditDetailsDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.update();
    }
}
