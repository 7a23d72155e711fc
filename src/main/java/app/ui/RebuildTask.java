/*
 * Runnable that rebuilds the given index; refresh schedules it when no stamp exists.
 */
package app.ui;

class RebuildTask implements Runnable {

    final LuceneIndex index;

    RebuildTask(LuceneIndex index) {
        this.index = index;
    }

    @Override
    public void run() {
        index.rebuild();
    }
}
