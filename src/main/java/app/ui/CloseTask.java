/*
 * Display-thread follow-up to a successful AcceptTask. Unless the dialog is disposed, it closes
 * the progress dialog, re-enables OK and closes the shell.
 */
package app.ui;

class CloseTask implements Runnable {

    final AcceptTask task;

    CloseTask(AcceptTask task) {
        this.task = task;
    }

    /**
     * @see Runnable#run()
     */
    public void run() {
		if (!task.dialog.getShell().isDisposed()) {
            task.progress.close();
            task.dialog.getFooterPane().getOkButton().setEnabled(true);
			task.dialog.getShell().close();
        }
    }
}
