/*
 * Refreshes the owning share dialog when run and holds no other state.
 */
package app.ui;

class RetryRunnable implements Runnable {
    final ShareOnWebDialog owner;

    RetryRunnable(ShareOnWebDialog dialog) {
        owner = dialog;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
