/*
 * Runnable that rebuilds the index from scratch; commit schedules it after an Error during an
 * incremental update.
 */
package app.ui;

class CommitErrorRebuildTask implements Runnable {

    final LuceneIndex index;

    CommitErrorRebuildTask(LuceneIndex index) {
        this.index = index;
    }

    @Override
    public void run() {
        index.rebuild();
    }
}
