/*
 * Feeds a resolved child cache entry back to its locking task, which searches the entry's value
 * for locks. Failures go to the task's finder, or to the task itself if the finder throws.
 */
package app.ui;

class ChildTaskListener implements EntryCallback {
    final LockingTask owner;

    ChildTaskListener(LockingTask owner) {
        this.owner = owner;
    }

    @Override
    public void onReady(CacheEntry result) {
        try {
            result.setResolved(true);
            owner.findLocks(result.getValue(), false);
        } catch (ElementException e) {
            try {
                owner.finder.fail(e);
            } catch (ElementException chained) {
                owner.onFailure(e);
            }
        } finally {
            // Runs on both paths, so the count of outstanding children always drops.
            owner.pending--;
        }
    }
}
