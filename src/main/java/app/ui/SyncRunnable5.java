/*
 * Runnable that calls onStart on the listener's owning session, which starts another sync round.
 */
package app.ui;

class SyncRunnable5 implements Runnable {

    final SyncListener3 listener;

    SyncRunnable5(SyncListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.onStart(); //do sync !
    }

}
