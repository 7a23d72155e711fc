/*
 * Runnable that posts the view's refreshTask to run asynchronously on the application's event
 * queue.
 */
package app.ui;

class ViewRefreshRetryTask implements Runnable {
    final GroupTreeController view;

    ViewRefreshRetryTask(GroupTreeController view) {
        this.view = view;
    }

    @Override
    public void run() {
        FacadeApplication.asyncExec(view.refreshTask);
    }
}
