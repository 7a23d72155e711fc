/*
 * Sleeps for the given delay, then runs the search service's index initialization on this thread;
 * an interrupt during the sleep skips initialization.
 */
package app.ui;

class DelayedInit implements Runnable {

    final int delayMillis;
    final SearchService searcher;

    DelayedInit(SearchService searcher, int delayMillis) {
        this.searcher = searcher;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMillis);
            searcher.init();
        } catch (InterruptedException e) {
        }
    }
}
