/*
 * Runnable that queues the view's refreshTask through FacadeApplication.asyncExec instead of
 * running it directly.
 */
package app.ui;

class ViewRefreshTask implements Runnable {
    final GroupTreeController view;

    ViewRefreshTask(GroupTreeController view) {
        this.view = view;
    }

    @Override
    public void run() {
        FacadeApplication.asyncExec(view.refreshTask);
    }
}
