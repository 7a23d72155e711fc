/*
 * Runnable that delivers one batch of pending lists to its poll task's relation manager, then
 * calls the poll task's callback with the account if a callback is set, and finally reschedules
 * the poll task.
 */
package app.ui;

class DelayedBatch implements Runnable {

    final PendingList[] batch;
    final Account listener;
    final PollTask owner;

    DelayedBatch(PollTask owner, PendingList[] availableNugget, Account listener) {
        this.owner= owner;
        this.batch= availableNugget;
        this.listener= listener;
    }

    @Override
    public void run() {

        // Reads the owner's package-private listener, callback and timer fields directly, so it
        // shares that state with PollTask.
        owner.listener.reload(batch);

        if (owner.callback!= null)
            owner.callback.invoke(listener);


        // poll again in 4.8 hours
        owner.timer.schedule(17280000L, owner);
    }
}
