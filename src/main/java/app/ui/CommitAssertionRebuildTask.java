/*
 * Runnable that rebuilds the given index from scratch; commit schedules it after an IOException.
 */
package app.ui;

class CommitAssertionRebuildTask implements Runnable {

    final LuceneIndex index;

    CommitAssertionRebuildTask(LuceneIndex index) {
        this.index = index;
    }

    @Override
    public void run() {
        index.rebuild();
    }
}
