/*
 * Pairs an owner key with an element key and exposes the pair as a TypedElement. It can be built
 * from a KeyPair or from the two keys directly. The element type and deletability come from the
 * element key, and the flags are always 0.
 */
package app.ui;

public  class OwnerElementAdapter implements TypedElement
{
    private ElementKey owner;
    private ElementKey element;

    public OwnerElementAdapter(KeyPair pair)
    {
        this.owner = pair.getOwner();
        this.element = pair.getElement();
    }

    public OwnerElementAdapter(ElementKey owner, ElementKey element)
    {
        this.owner = owner;
        this.element = element;
    }

    public ElementKey getOwner()
    {
        return owner;
    }

    public ElementKey getElement()
    {
        return element;
    }

    @Override
    public byte getElementType()
    {
        return this.element.getElementType();
    }

    public boolean isDeletable()
    {
        return this.element.isDeletable();
    }

    @Override
    public byte getFlags()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return "KeyKeyAdapter[owner=" + owner + ", elem=" + element + "]";
    }

    @Override
    public int hashCode()
    {
        // Only the element feeds the hash, so adapters equal by owner and element always share a
        // hash.
        return element.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        // Two adapters are equal when both their owners and their elements are equal.
        if (o instanceof OwnerElementAdapter)
        {
            OwnerElementAdapter oke = (OwnerElementAdapter) o;
            return owner.equals(oke.owner) && element.equals(oke.element);
        }
        else if (o instanceof ElementKey)
        {
            ElementKey key = (ElementKey) o;
            return owner.equals(key) && element.equals(key);
        }
        return false;
    }
}
