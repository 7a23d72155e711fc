/*
 * Orders FileNode3 objects with RemoteNode instances ahead of all others, then by natural order of
 * their path names within each group.
 */
package app.ui;

import java.util.Comparator;

public final class FolderFirstComparator3 implements Comparator {

    private final Comparator<String> comparator = NaturalOrder.naturalOrder();

    @Override
    public int compare(Object left, Object right) {
        return compareNodes((FileNode3) left, (FileNode3) right);
    }

    public int compareNodes(FileNode3 l, FileNode3 r) {

        // folders first
        boolean leftIsRemote = l instanceof RemoteNode;

        boolean rightIsRemote = r instanceof RemoteNode;

        // Mixed pairs are settled here, before any name is read.
        if (leftIsRemote && !rightIsRemote) {
            return -1;
        }

        if (!leftIsRemote && rightIsRemote) {
            return 1;
        }

        try {
            return comparator.compare(l.getPath().getName(), r.getPath().getName());
        } catch (ContentException e) {
            // Comparator.compare cannot throw checked exceptions, so ContentException is wrapped.
            throw new ItemRuntimeException(e);
        }
    }
}
