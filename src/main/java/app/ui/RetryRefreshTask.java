/*
 * Runnable that refreshes the access dialog's state, skipping the call when the dialog is already
 * disposed.
 */
package app.ui;

class RetryRefreshTask implements Runnable {
    final ManageFolderAccessDialog page;

    RetryRefreshTask(ManageFolderAccessDialog page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (!page.isDisposed()) {
            page.refreshAccessState();
        }
    }
}
