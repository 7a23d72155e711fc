/*
 * Ignores completion, but on a transaction error restarts the owner task's worker if it is allowed
 * to run.
 */
package app.ui;

class TaskListener implements ResultHandler {
    final SyncTaskImpl owner;

    TaskListener(SyncTaskImpl owner) {
        this.owner = owner;
    }

    @Override
    public void handleCompletion(Transaction source) {
    }

    @Override
    public void handleEvent(Transaction source, ServiceException ex) {
        owner.startIfAllowed();
    }
}
