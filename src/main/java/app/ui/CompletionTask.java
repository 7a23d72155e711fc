/*
 * Runs the completion callback, then marks the transaction's callback done and wakes threads
 * waiting on it.
 */
package app.ui;

/**
 * A task notifying a transaction listener about completion.
 */
class CompletionTask implements Runnable {

    final Transaction transaction;
    final ResultHandler listener;

    CompletionTask( Transaction transaction, ResultHandler listener) {
        this.transaction = transaction;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.handleCompletion( transaction);
        // The flag is set only after handleCompletion returns, so waiters never see it early; if
        // the handler throws, it stays unset.
        synchronized( transaction) {
            transaction.callbackDone = true;
            transaction.notifyAll();
        }
    }
}
