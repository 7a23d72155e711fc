/*
 * Runnable that closes the owning task's progress dialog when run.
 */
package app.ui;

class ResourceCloser implements Runnable {
    final ProcessTask owner;

    ResourceCloser(ProcessTask task) {
        owner = task;
    }

    @Override
    public void run() {
        owner.progressDialog.close();
    }
}
