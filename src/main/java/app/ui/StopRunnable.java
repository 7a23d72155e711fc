package app.ui;

/**
 * Runnable that closes the dialog held by the wrapped task.
 */
class StopRunnable implements Runnable {
    final TaskRunnable source;

    StopRunnable(TaskRunnable task) {
        source = task;
    }

    @Override
    public void run() {
        source.dialog.closeDialog();
    }
}
