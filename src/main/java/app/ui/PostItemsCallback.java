/*
 * Tracker for PostItemsTransaction. On a locking pass it stores the post folder's pending
 * reference in the transaction and asks for that key. A deletion failure for that same key clears
 * the reference, so the transaction falls back to posting into the folder itself.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Target finder that may change root, if a valid Post Folder is found
 *
 */
class PostItemsCallback extends TargetFinder {
    PostItemsCallback(PostItemsTransaction structure) {
        transaction = structure;
    }
    final PostItemsTransaction transaction;

    @Override
    public Collection<ElementKey> findTargets(Element2 gc,final boolean lockFolders) {
        // A non-locking pass, or a folder with no pending reference, yields no extra targets.
        if(lockFolders) {
            PostFolder folder = (PostFolder) gc;
            // remember the pending destination folder
            transaction.selectedItem = folder.getPendingRef();
            if(transaction.selectedItem != null) {
                // can be innocently missing
                ArrayList<ElementKey> keys = new ArrayList<ElementKey>();
                keys.add(transaction.selectedItem);
                return keys;
            }
        }
        return null;
    }

    @Override
    public void fail(ElementException e) throws ElementException {
        // Only a deletion of the selected key is tolerated; every other failure is rethrown.
        if(e instanceof ElementDeletedException
                && e.getMachineId().equals(transaction.selectedItem))  {
            transaction.selectedItem = null;
        }
        else
            throw e;
    }

    @Override
    public LockMode lockModeOf(Element2 key) {
        return LockMode.TARGET;
    }
}
