/*
 * A ByteKeyNode that holds one value of type T and creates only TypedTreeNode children, so a typed
 * tree stays typed at every depth.
 */
package app.ui;

import gnu.trove.map.hash.TCustomHashMap;

/**
 * A tree node that may hold a value.
 * 
 */
public class TypedTreeNode<T> extends ByteKeyNode
{

    private T value;

    TypedTreeNode(byte[] name)
    {
        super(name);
    }

    @SuppressWarnings("unchecked")
    public TypedTreeNode<T> getOrCreateChild2(byte[] name)
    {
        // The child map is created on first insert with capacity 2, load factor 0.75 and the
        // inherited hasher. A new map cannot contain the name, so the lookup is skipped.
        if (children == null)
        {
            children = new TCustomHashMap<byte[], ByteKeyNode>(hasher, 2, 0.75f);
        } else
        {
            // The cast assumes every child was created here, which holds because getOrCreateChild
            // delegates to this method.
            TypedTreeNode<T> child = (TypedTreeNode<T>) children.get(name);
            if (child != null)
            {
                return child;
            }
        }
        TypedTreeNode<T> child = new TypedTreeNode<T>(name);
        children.put(name, child);
        return child;
    }

    public T getValue()
    {
        return this.value;
    }

    public void setValue(T value)
    {
        this.value = value;
    }

    @Override
    public ByteKeyNode getOrCreateChild(byte[] name)
    {
        return getOrCreateChild2(name);
    }

}
