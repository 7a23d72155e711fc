/*
 * Extends PathTree so every node is a TypedTreeNode that can carry a value of type T. Lookups
 * follow the same segment walk and cast each node to TypedTreeNode. setValue creates any missing
 * nodes along the path before storing the value. findNode is overridden so the inherited PathTree
 * methods walk the typed nodes too.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TypedPathTree<T> extends PathTree
{

    /**
     * 
     * @param rootName
     *            The name of the root node of this tree.
     */
    public TypedPathTree(String rootName)
    {
        // The root is typed from the start, and TypedTreeNode creates only typed children, so
        // createPath also keeps the tree typed.
        super(new TypedTreeNode<T>(encodeUtf8(rootName)));
    }

    @SuppressWarnings("unchecked")
    public T getValue(Path path)
    {
        // A missing path gives null, the same as a node with no value. When the node is found, the
        // lookup runs twice.
        if (findTypedNode(path) != null)
        {
            return findTypedNode(path).getValue();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public TypedTreeNode<T> findTypedNode(Path path)
    {
        if (path.isRoot())
        {
            // The cast relies on the constructor having placed a TypedTreeNode at the root.
            return (TypedTreeNode<T>) root;
        }
        String pathStrPos = path.joinWith('/');
        return (TypedTreeNode<T>) findTypedNodeAt(pathStrPos, (TypedTreeNode<T>) root);
    }

    private TypedTreeNode<T> findTypedNodeAt(String pathStrPos, TypedTreeNode<T> node)
    {
        String[] currentOrNested = splitPath(pathStrPos);
        TypedTreeNode<T> child = (TypedTreeNode<T>) node.getChild(PathTree.encodeUtf8(currentOrNested[0]));
        if (child == null)
        {
            return null;
        }

        if (currentOrNested[1] != null)
        {
            return findTypedNodeAt(currentOrNested[1], child);
        } else
        {
            return child;
        }
    }

    @SuppressWarnings("unchecked")
    public void setValue(Path path, T value)
    {
        // The root path stores the value on the root node itself.
        if (path.isRoot())
        {
            ((TypedTreeNode<T>) root).setValue(value);
            return;
        }
        String pathStrPos = path.joinWith('/');
        putValue(pathStrPos, (TypedTreeNode<T>) root, value);
    }

    private void putValue(String pathStrPos, TypedTreeNode<T> node, T value)
    {
        String[] currentOrNested = splitPath(pathStrPos);
        // Missing intermediate nodes are created without a value; only the last segment gets one.
        // For example, setValue(a/b, v) creates a and b, and only b holds v.
        TypedTreeNode<T> child = node.getOrCreateChild2(encodeUtf8(currentOrNested[0]));

        if (currentOrNested[1] != null)
        {
            putValue(currentOrNested[1], child, value);
        } else
        {
            child.setValue(value);
        }
    }

    public ArrayList<FileName> listChildren(Path path)
    {
        ArrayList<FileName> result = new ArrayList<FileName>();
        // The path must exist. For a missing path, node is null and getChildren throws a
        // NullPointerException.
        TypedTreeNode<T> node = findTypedNode(path);
        Collection<ByteKeyNode> children = node.getChildren();
        for (ByteKeyNode child : children)
        {
            try
            {
                result.add(FileName.createChecked(decodeUtf8(child.getData())));
            } catch (InvalidFileNameException e)
            {
                throw new RuntimeException("Only root can contain invalid characters", e);
            }
        }
        return result;
    }

    @Override
    protected ByteKeyNode findNode(Path path)
    {
        // Sends exists, hasValue, getChildCount and listPaths through the typed walk.
        return findTypedNode(path);
    }
}
