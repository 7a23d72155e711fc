/*
 * Runs after the hold delay: under the dispatcher's lock it clears the pending batch and reposts
 * its request for sending.
 */
package app.ui;

class ReleaseTask implements Runnable {
    final RequestDispatcher owner;

    ReleaseTask(RequestDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized(owner) {
            final ReportSet task = owner.pendingBatch.request;
            owner.pendingBatch = null;
            RequestDispatcher.post(task);
        }
    }
}
