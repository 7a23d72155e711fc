/*
 * Turns an array of FileNode3 into NodeItem children one at a time, and builds each child's Path
 * from the parent path and the node's own path. If creating a NodeItem fails, that node stays in
 * current. hasMoreElements then still reports it, and the next nextItem call retries it instead of
 * skipping it.
 */
package app.ui;

import com.google.common.collect.Lists;
import java.util.Collections;
import java.util.Enumeration;

class NodeEnumeration implements ChildEnumeration {

    private final Enumeration<FileNode3> elements;

    private final FolderTarget context;

    private final Path parentPath;

    private FileNode3 current;

    final NodeItem owner;

    public NodeEnumeration(NodeItem owner, FileNode3[] nodes, FolderTarget context, Path parentPath) {
        this.owner = owner;
        this.parentPath = parentPath;
        this.context = context;
        // Lists.newArrayList copies the array, so later changes to the array are not seen.
        this.elements = Collections.enumeration(Lists.newArrayList(nodes));
    }

    @Override
    public boolean hasMoreElements() {
        return elements.hasMoreElements() || current != null;
    }

    @Override
    public SyncItem nextItem() throws FileException, SyncIOException {
        if (current == null) {
            current = elements.nextElement();
        }
        SyncItem p;
        try {
            p =
                    new NodeItem(new Path(parentPath, current.getPath()), context, current);
        } catch (ContentException e) {
            throw NodeItem.wrapItemException(e, parentPath);
        }
        current = null; // successfully created
        return p;
    }
}
