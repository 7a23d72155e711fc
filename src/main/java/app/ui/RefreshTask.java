/*
 * Runnable that calls refresh on the GroupTreeController given at construction each time it runs.
 */
package app.ui;

class RefreshTask implements Runnable {
    final GroupTreeController view;
    final VerifyEmailMessageManager manager;

    RefreshTask(VerifyEmailMessageManager manager, GroupTreeController view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.refresh();
    }
}
