/*
 * A path tree whose nodes carry a marked flag. createPath marks the last node of a '/'-joined
 * path, exists and findFilteredNode look for marks, and remove unmarks or prunes nodes.
 * findFilteredNode also counts any marked ancestor as a match, so marking a folder covers
 * everything beneath it.
 */
package app.ui;

/**
 * Path tree that marks filtered files and folders.
 */
public class FilteredPathTree extends PathTree {
    public FilteredPathTree(String baseFilesPath) {
        super(new PathNode(encodeUtf8(baseFilesPath)));
    }

    @Override
    public void createPath(Path path) {
        insertPath(path.joinWith('/'), (PathNode) root);
    }

    private void insertPath(String path, PathNode targetNode) {
        // Handles one segment per call and creates nodes along the way. Only the final node is
        // marked, so intermediate folders stay unmarked.
        String[] el = splitPath(path);
        PathNode child = targetNode.getOrCreatePathChild(encodeUtf8(el[0]));
        if (el[1] != null) {
            insertPath(el[1], child);
        } else {
            child.setMarked(true);
        }
    }

    @Override
    public boolean exists(Path path) {
        PathNode foundNode = (PathNode) findNode(path);
        return foundNode != null && foundNode.isMarked();
    }

    @Override
    public void remove(Path path, boolean soft) {
        updatePath(path.joinWith('/'), (PathNode) root, soft);
    }

    private void updatePath(String path, PathNode targetNode, boolean soft) {
        // Every node on the way down is unmarked, the root included, so removing a path also
        // clears a mark on any ancestor folder.
        targetNode.setMarked(false);
        String[] el = splitPath(path);
        PathNode child = (PathNode) targetNode.getChild(encodeUtf8(el[0]));
        if (child == null) {
            return;
        }
        if (el[1] != null) {
            updatePath(el[1], child, soft);
            // drop the child once it has no children left
            if (child.isLeaf()) {
                targetNode.removeChild(child);
            }
        } else {
            // A hard remove drops the node together with its subtree. A soft remove keeps a node
            // that still has children and only unmarks it.
            if (!soft) {
                targetNode.removeChild(child);
            } else {
                if (child.isLeaf()) {
                    targetNode.removeChild(child);
                } else {
                    child.setMarked(false);
                }
            }
        }
    }

    protected ByteKeyNode findFilteredNode(String path) {
        if ("".equals(path)) {
            // The empty path asks about the base folder itself.
            return ((PathNode) root).isMarked() ? root : null;
        }
        return findNodeIn(path, (PathNode) root);
    }

    private PathNode findNodeIn(String path, PathNode pathNode) {
        // A marked node met on the way down yields the root, not that node. computeStatus only
        // tests the result for non-null.
        if (pathNode.isMarked()) {
            //the path is a filtered folder:
            return (PathNode) root;
        }
        String[] el = splitPath(path);
        PathNode child = (PathNode) pathNode.getChild(encodeUtf8(el[0]));
        if (el[1] != null && child != null) {
            return findNodeIn(el[1], child);
        } else {
            return child != null && child.isMarked() ? child : null;
        }
    }
}
