/*
 * Handles the reply to an incremental change listing for one index, choosing between a full
 * rebuild, handing the changed elements to the index's crawler, or just committing the new stamp.
 * Any error or failure reply falls back to a rebuild.
 */
package app.ui;

class IncrementalCallback implements Publisher {

    final LuceneIndex index;

    IncrementalCallback(LuceneIndex index) {
        this.index = index;
    }

    @Override
    public void onError(SerializableException se) {
        LuceneIndex.log.warn("Could not get incremental changes, rebuilding index from scratch.", se);
        index.rebuild();
    }

    @Override
    public void onFailure(ChainedIOException cioe) {
        LuceneIndex.log.warn("Could not get incremental changes, rebuilding index from scratch.", cioe);
        index.rebuild();
    }

    @Override
    public void publish(ElementKey elementKey, int newstamp, StampEntry[] changedElements) {
        // A stamp of -1 means no usable change list; 10000 changed elements is the cutoff above
        // which a rebuild is preferred, e.g. 10001 rebuilds while 10000 goes to the crawler.
        if(newstamp == -1) {
            LuceneIndex.log.warn("Could not get incremental changes, rebuilding index from scratch.");
            index.rebuild();
        } else {
            if(changedElements != null && changedElements.length > 10000) {
                LuceneIndex.log.warn("Too many changedElements ("+changedElements.length+"). Rebuilding index from scratch.");
                index.rebuild();
            } else {
                // Null or empty changes still commit, so the index is marked complete and its
                // stamp advances to newstamp.
                if(changedElements != null && changedElements.length > 0) {
                    index.updater.update(changedElements, newstamp);
                } else {
                    index.commit(newstamp);
                }
            }
        }
    }
}
