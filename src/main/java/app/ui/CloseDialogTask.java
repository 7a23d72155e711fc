/*
 * Runnable that closes the fragment-to-blob dialog's shell unless it is already disposed, since
 * the shell may be gone by the time the task runs.
 */
package app.ui;

class CloseDialogTask implements Runnable {
    final FragmentToBlobDialog dialog;

    CloseDialogTask(FragmentToBlobDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (!dialog.shell.isDisposed()) {
            dialog.shell.close();
        }
    }
}
