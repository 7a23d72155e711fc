/*
 * Result of a check on one entry: the constructor registers the task with the queue's storage
 * (except for LargeCacheFile entries), and onItems completes it.
 */
package app.ui;

class FetchTask extends AbstractIndex<UploadItem2[]> implements ItemsListener {
    final LocalFile entry;

    public FetchTask(LocalFile entry) {
        this.entry = entry;
        if (!(entry instanceof LargeCacheFile)) {
            DomainApplication.getQueue().ensureStorage().onData(this, entry.getKey(), entry.getSize());
        }
    }

    @Override
    public void onItems(UploadItem2[] items) {
        super.complete(items);
    }
}
