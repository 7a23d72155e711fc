/*
 * Receives the remote stamp for an index and picks the next step of an incremental refresh: an
 * equal stamp commits unchanged, a gap above 10000 rebuilds, anything else requests the change
 * list. Errors and failures rebuild.
 */
package app.ui;

class StampCallback implements IndexSetter {

    final LuceneIndex index;

    StampCallback(LuceneIndex index) {
        this.index = index;
    }

    @Override
    public void onError(SerializableException se) {
        LuceneIndex.log.warn("Could not get stampStamp, rebuilding index from scratch.", se);
        index.rebuild();
    }

    @Override
    public void onFailure(ChainedIOException cioe) {
        LuceneIndex.log.warn("Could not get stampStamp, rebuilding index from scratch.", cioe);
        index.rebuild();
    }

    @Override
    public void setIndex(int newstamp) {
        if(newstamp == index.stamp) {
            LuceneIndex.log.debug("Index is still up to date.");
            index.commit(index.stamp);
        } else {
            // E.g. local 500, remote 10501: gap 10001, rebuild; remote 10500 runs incrementally.
            if(newstamp - index.stamp > 10000) {
                LuceneIndex.log.info("Too many changes since last index update. Rebuilding index from scratch.");
                index.rebuild();
            } else {
                index.runIncrementalUpdate();
            }
        }
    }
}
