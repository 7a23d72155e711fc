/*
 * Delivers a transaction's ServiceException to its ResultHandler when run; unlike completion, it
 * sets no flag and wakes no waiters.
 */
package app.ui;

class FailureTask implements Runnable {

    final Transaction transaction;
    final ResultHandler listener;
    final ServiceException failure;

    FailureTask( Transaction transaction, ResultHandler listener, ServiceException failure) {
        this.transaction = transaction;
        this.listener = listener;
        this.failure = failure;
    }

    @Override
    public void run() {
        listener.handleEvent( transaction, failure);
    }
}
