/*
 * Wraps an optional key comparator with a grouping step. While GroupNode.foldersFirst is false, an
 * item whose node is a RemoteNode sorts before one whose node is not. Pairs on the same side, and
 * every pair when the flag is true, go to the wrapped comparator, or compare equal if there is
 * none.
 */
package app.ui;

import java.util.Comparator;

class FolderFirstComparator implements Comparator {

    private final Comparator<FileView<?>> comparator;

    FolderFirstComparator(Comparator<FileView<?>> c) {
        this.comparator = c;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        // unless the preference is set, remote items come first
        if (!GroupNode.foldersFirst) {
            if (f1.getItem() instanceof RemoteNode && !(f2.getItem() instanceof RemoteNode))
                return -1;
            if (!(f1.getItem() instanceof RemoteNode) && f2.getItem() instanceof RemoteNode)
                return 1;
        }

        // GroupNode passes null for the DEFAULT order, so that order applies only the remote-first
        // grouping.
        if (comparator != null)
            return comparator.compare(f1, f2);
        return 0;
    }
}
