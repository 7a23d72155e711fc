/*
 * Runnable that closes the progress display of a wrapped operation's pane, passing its locks.
 */
package app.ui;

class CloseProgressTask implements Runnable {
    final CallableWithCleanup source;

    CloseProgressTask(CallableWithCleanup op) {
        source = op;
    }

    @Override
    public void run() {
        source.pane.closeProgress(source.locks);
    }
}
