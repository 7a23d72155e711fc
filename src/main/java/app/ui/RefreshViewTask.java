/*
 * Runnable that refreshes the view manager of the callback's context; OkCallback schedules it only
 * when that context is non-null.
 */
package app.ui;

class RefreshViewTask implements Runnable {
    final OkCallback callback;

    RefreshViewTask(OkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.context.getViewManager().refresh();
    }
}
