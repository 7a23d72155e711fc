/*
 * Repeatedly asks the visitor scheduler for pending batches for the current account's invitable
 * ids and filter, with the first visit started in the constructor. A received batch is handed to
 * the timer as a DelayedBatch. That batch reloads the relation manager, calls the callback, and
 * schedules this task again about 4.8 hours later. Failures and errors reschedule the task after
 * 30 seconds. Error type 2430 instead posts an account-suspended event and retries after 2
 * seconds.
 */
package app.ui;

public class PollTask extends BlockingFuture<Account> implements Runnable, BatchListener {

    private final Visitor scheduler;
    private final MachineId clientInfo;
    private final SessionContext sessionSource;
    final RelationManager listener;
    final TaskExecutor timer;
    final Callback3 callback;
    private final ResponseListener eventBus;

    public PollTask(TaskExecutor timer, SessionContext iw, RelationManager listener, Callback3 callback, MachineId clientInfo, Visitor scheduler, ResponseListener eventBus) {
        this.scheduler= scheduler;
        this.sessionSource = iw;
        this.clientInfo= clientInfo;
        this.listener= listener;
        this.timer= timer;
        this.callback= callback;

        scheduler.visit(this, sessionSource.getAccount().getInvitableIds(), clientInfo, sessionSource.getAccount().getFilter());
        this.eventBus = eventBus;
    }


    @Override
    public synchronized void run() {
        // The account is fetched again on every run, so a changed account or filter is used by the
        // next visit.
        final Room room= sessionSource.getAccount();

        scheduler.visit(this, room.getInvitableIds(), clientInfo, room.getFilter());
    }


    @Override
    public void onBatch(PendingList[] availableNugget, Account account) {
        // Delivery goes through the timer rather than running on the scheduler's callback thread;
        // DelayedBatch also takes care of the next poll.
        timer.scheduleWithTimeout(0, 2000, new DelayedBatch(this, availableNugget, account));
    }

    @Override
    public void onFailure(ChainedIOException e) {
        // The failure is recorded on the future first, then polling continues after 30 seconds.
        super.onFailure(e);
        timer.schedule(1000*30, this);
    }
    @Override
    public void onError(SerializableException e) {
        super.onError(e);

        // Type 2430 is reported on the event bus and retried after 2 seconds.
        if (e.getType() == 2430) {
            eventBus.onFailure(new ElementEvent(sessionSource.getAccount(), null, Category.ACCOUNT_SUSPENDED));
            timer.schedule(1000*2, this);
        } else {
            timer.schedule(1000*30, this);
        }
    }
}
