/*
 * Stores a tree of path segments as ByteKeyNode children keyed by each segment's UTF-8 bytes,
 * under a root named by the constructor's string. Public methods join a Path into a separator
 * string and walk it one segment at a time with splitPath, recursing into the child with the rest.
 * createPath creates missing nodes, remove drops the target and prunes ancestors that end up as
 * leaves, and the lookups share findNode. listPaths rebuilds Path values from the names of
 * childless nodes, and toString prints the tree indented by depth.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A tree of path segments stored as UTF-8 encoded names.
 * 
 */
public class PathTree
{
    /**
     * The root's own name is never matched: lookups start at its children.
     */
    protected final ByteKeyNode root;
    
    static String decodeUtf8(byte[] data)
    {
        try
        {
            // Java always supports UTF-8, so the catch is not expected to run.
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException("Could not decode from UTF-8", e);
        }
    }

    static byte[] encodeUtf8(String data)
    {
        try
        {
            return data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException("Could not encode with UTF-8", e);
        }
    }

    public PathTree(String path)
    { 
        root = new ByteKeyNode(encodeUtf8(path));
    }

    protected PathTree(ByteKeyNode root)
    {
        this.root = root;
    }

    /**
     * Create the path and all it's parents, if they do not already exist.
     * 
     * @see #exists(Path)
     */
    public void createPath(Path newPath)
    {
        // For example, segments a, b and c join to "a/b/c". splitPath cuts at
        // FolderUtils.SEPARATOR, which must match this '/' for multi-segment paths to be walked.
        String pathStrPos = newPath.joinWith('/');
        createNode(pathStrPos, root);
    }

    private void createNode(String pathStrPos, ByteKeyNode node)
    {
        String[] currentOrNested = splitPath(pathStrPos);
        // Returns an existing child or a new one, so createPath for an existing path leaves the
        // tree unchanged. TypedTreeNode overrides this to create typed nodes.
        ByteKeyNode child = node.getOrCreateChild(PathTree.encodeUtf8(currentOrNested[0]));

        // A null rest means this was the last segment.
        if (currentOrNested[1] != null)
        {
            createNode(currentOrNested[1], child);

        }
    }

    /**
     * Removes the given Path.
     * 
     * @param path
     * @param forceForLeaf If true the last node is only removed when it is a leaf.
     */
    public void remove(Path path, boolean forceForLeaf)
    {
        String pathStrPos = path.joinWith('/');
        removeNode(pathStrPos, root, forceForLeaf);
    }

    private void removeNode(String pathStrPos, ByteKeyNode node, boolean force)
    {
        String[] currentOrNested = splitPath(pathStrPos);
        ByteKeyNode child = node.getChild(encodeUtf8(currentOrNested[0]));
        // A missing segment ends the walk without removing anything at this level.
        if (child == null)
        {
            return;
        }
        // After the deeper removal, this child is also dropped if it now reports isLeaf, so one
        // call can prune ancestors on the way back up.
        if (currentOrNested[1] != null)
        {
            removeNode(currentOrNested[1], child, force);
            if (child.isLeaf())
            {
                node.removeChild(child);
            }
        } else
        {
            // With force set, the target goes only if isLeaf. Without it, the target is removed
            // along with its whole subtree.
            if (force)
            {
                if (child.isLeaf())
                {
                    node.removeChild(child);
                }
            } else
            {
                node.removeChild(child);
            }
        }
    }

    /**
     * 
     * @see #findNode(Path)
     */
    public boolean exists(Path path)
    {
        return findNode(path) != null;
    }

    /**
     * Valid for leaf nodes.
     */
    public boolean hasValue(Path path)
    {
        ByteKeyNode node = findNode(path);
        if (node == null)
        {
            return false;
        }
        // True only when the node exists and reports isLeaf.
        return node.isLeaf();
    }

    /**
     * The number of children of the Node at the given path.
     * 
     * @see ByteKeyNode#childCount()
     */
    public int getChildCount(Path path)
    {
        ByteKeyNode node = findNode(path);
        if (node == null)
        {
            // A missing path gives 0, the same as an existing childless node.
            return 0;
        }
        return node.childCount();
    }

    /**
     * Lists the leaf paths below the given path, relative to it.
     */
    public List<Path> listPaths(Path path)
    {
        // Results are relative to the found node. For example, with root→a→b and root→c, listPaths
        // of the root gives a/b and c. A missing path gives an empty list.
        List<Path> resultList = new ArrayList<Path>();
        ByteKeyNode node = findNode(path);
        if (node != null)
        {
            Collection<ByteKeyNode> children = node.getChildren();
            for (ByteKeyNode child : children)
            {
                try
                {
                    // The found node's own name is never passed to FileName.createChecked, only
                    // the names below it.
                    collectPaths(child, resultList);
                } catch (InvalidFileNameException e)
                {
                    // Only the root can contain this
                    throw new RuntimeException("Only root can contain invalid characters", e);
                }
            }
        }
        return resultList;
    }

    /**
     * 
     * @param node
     * @param resultList populate with paths
     */
    private void collectPaths(ByteKeyNode node, List<Path> resultList) throws InvalidFileNameException
    {
        String nodeData = decodeUtf8(node.getData());
        // A first-level name starts a one-segment Path; deeper names are appended by
        // collectPathsFrom.
        Path currentPath = new Path(FileName.createChecked(nodeData));
        // Only childless nodes produce entries; inner nodes just extend the prefix.
        if (node.childCount() == 0)
        {
            resultList.add(currentPath);
        } else
        {
            Collection<ByteKeyNode> children = node.getChildren();
            for (ByteKeyNode child : children)
            {
                collectPathsFrom(child, resultList, currentPath);
            }
        }
    }

    private void collectPathsFrom(ByteKeyNode node, List<Path> resultList, Path parent) throws InvalidFileNameException
    {
        String nodeData = decodeUtf8(node.getData());
        FileName name = FileName.createChecked(nodeData);
        if (node.childCount() == 0)
        {
            resultList.add(new Path(parent, name));
        } else
        {
            Collection<ByteKeyNode> children = node.getChildren();
            for (ByteKeyNode child : children)
            {
                // Each child receives parent plus this node's name as its prefix.
                collectPathsFrom(child, resultList, new Path(parent, name));
            }
        }

    }

    /**
     * 
     * @return the node at this path
     */
    protected ByteKeyNode findNode(Path path)
    {
        // The root Path maps straight to the root node, with no splitting.
        if (path.isRoot())
        {
            return root;
        }
        String pathStrPos = path.joinWith('/');
        return findNodeAt(pathStrPos, root);
    }

    private ByteKeyNode findNodeAt(String pathStrPos, ByteKeyNode node)
    {
        String[] currentOrNested = splitPath(pathStrPos);
        ByteKeyNode child = node.getChild(PathTree.encodeUtf8(currentOrNested[0]));
        // Any missing segment makes the whole lookup null.
        if (child == null)
        {
            return null;
        }

        if (currentOrNested[1] != null)
        {
            return findNodeAt(currentOrNested[1], child);
        } else
        {
            return child;
        }
    }

    /**
     * Empty if only root exists.
     */
    public boolean isEmpty()
    {
        // The root itself does not count; only its children do.
        return this.root.childCount() == 0;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        appendTree(this.root, builder, "");
        return builder.toString();
    }

    private void appendTree(ByteKeyNode node, StringBuilder builder, String indent)
    {
        // Each node goes on its own line, indented two more spaces per depth: root, then "  a",
        // then "    b".
        builder.append(indent + "" + new String(node.getData()) + "\n");
        indent += "  ";
        for (ByteKeyNode child : node.getChildren())
        {
            this.appendTree(child, builder, indent);
        }

    }

    /**
     * Returns {first segment, rest}, where rest is null when no separator is found. For example,
     * "a/b/c" gives {"a", "b/c"} and "a" gives {"a", null}.
     */
    protected String[] splitPath(String pathStrPos)
    {
        String[] currentOrNested = new String[2];
        int pos = pathStrPos.indexOf(FolderUtils.SEPARATOR);
        if (pos < 0)
        {
            currentOrNested[0] = pathStrPos;
        } else
        {
            currentOrNested[0] = pathStrPos.substring(0, pos);
            // For "a/" the rest is "" rather than null, so callers walk one more segment with an
            // empty name.
            if (pos < pathStrPos.length())
            {
                currentOrNested[1] = pathStrPos.substring(pos + 1);
            }
        }
        return currentOrNested;
    }

}
