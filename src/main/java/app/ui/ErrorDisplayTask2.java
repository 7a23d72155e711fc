/*
 * Display-thread follow-up to a failed AcceptTask. It closes the progress dialog, re-enables OK
 * and shows the failure. AcceptTask checks for disposal before queuing it.
 */
package app.ui;

class ErrorDisplayTask2 implements Runnable {

    final UserException failure;
    final AcceptTask task;

    ErrorDisplayTask2(AcceptTask task, UserException e) {
        this.task = task;
        failure = e;
    }

    /**
     * @see Runnable#run()
     */
    public void run() {
        task.progress.close();
        task.dialog.getFooterPane().getOkButton().setEnabled(true);
        task.dialog.showError(failure);
    }
}
