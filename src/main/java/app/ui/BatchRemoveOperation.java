/*
 * Transaction over a folder's element keys that also holds the map of queued files to remove, and
 * adds a RemoveOnlyDirectFilter. FlushRunnable.flushRemaining creates and runs it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

class BatchRemoveOperation extends FolderLinkTransaction {
    final HashMap keysToRemove;
    final FlushRunnable owner;

    BatchRemoveOperation(FlushRunnable flushRunnable, TreeNode treeNode, ElementKey[] elementKeyArr, RecordEntry[] recordEntryArr, HashMap map) {
        super(treeNode, elementKeyArr, recordEntryArr);
        this.owner = flushRunnable;
        this.keysToRemove = map;
    }

        @Override
        protected boolean isSkippable() {
            return true;
        }

    @Override
    protected void addTrackers(ArrayList<TargetFinder> arrayList) {
        super.addTrackers(arrayList);
        // The filter goes after the inherited trackers and reads keysToRemove through this
        // operation.
        arrayList.add(new RemoveOnlyDirectFilter(this));
    }
}
