/*
 * Transaction handler for FavoriteToggleTask that ignores per-event reports and, on completion,
 * schedules a file tree refresh through FacadeApplication.asyncExec.
 */
package app.ui;

class RefreshCallback implements ResultHandler {
    final FavoriteToggleTask task;

    RefreshCallback(final FavoriteToggleTask task) {
        this.task = task;
    }

    @Override
    public void handleEvent(final Transaction transaction, final ServiceException exception) {}

    @Override
    public void handleCompletion(final Transaction transaction) {
        FacadeApplication.asyncExec(new RefreshDisplayTask(this));
    }
}
