package app.ui;

import java.nio.ByteBuffer;

public class RecordEntry extends Link3
{
    private FileName attributes;

    private final ElementKey ownerKey;

    private final ElementKey parentKey;

    /**
     * @param cOwnerKey The owner of this entry.
     * @param cParentKey The parent key of this entry.
     * @param linkData Supplies the target and info keys.
     */
    public RecordEntry(ElementKey cOwnerKey, FileName cAttributes, ElementKey cParentKey, Link3 linkData)
    {
        // Only the target and info keys are copied from linkData; none of its other state carries
        // over.
        this(cOwnerKey, cAttributes, cParentKey, linkData.getTargetKey(), linkData.getKey5());
    }

    public RecordEntry(ElementKey cOwnerKey, FileName mName, ElementKey cParentKey, ElementKey cTarget, ElementKey cInfo)
    {
        super(cTarget, cInfo);
        assert mName != null;
        assert cParentKey != null;
        assert cOwnerKey != null;

        attributes = mName;
        parentKey = cParentKey;
        ownerKey = cOwnerKey;
    }

    /**
     * The read routine
     */
    protected RecordEntry(ByteBuffer buffer)
    {
        super(buffer);
        byte nVersion = buffer.get();
        // The version is only asserted; with assertions off any version byte is read as if it were
        // 1.
        assert nVersion == 0x01 : (int) nVersion;
        attributes = FileName.readName(buffer);
        parentKey = ElementKey.readKey(buffer);
        ownerKey = ElementKey.readKey(buffer);
    }

    @Override
    public int getLength()
    {
        // 18 is two 9-byte keys written by ElementKey.toBytes, and 1 is the version byte.
        return super.getLength() + attributes.getLengthBytes() + 18 + 1;
    }

    public ElementKey getParentKey()
    {
        return this.parentKey;
    }

    public FileName getAttributes()
    {
        return attributes;
    }

    public void setAttributes(FileName nAttributes)
    {
        assert nAttributes != null;
        attributes = nAttributes;
    }

    /**
     * Writes the base data, a version byte, the name, then the parent and owner keys.
     */
    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        // The version byte must stay before the name because the buffer constructor reads it
        // first.
        buffer.put((byte) 1);
        attributes.toBytes(buffer);
        parentKey.toBytes(buffer);
        ownerKey.toBytes(buffer);
    }

    public static RecordEntry readEntry(ByteBuffer buffer)
    {
        return new RecordEntry(buffer);
    }

    public RecordEntry copyEntry()
    {
        return (RecordEntry) super.copy();
    }

    public ElementKey getOwnerKey()
    {
        return ownerKey;
    }

    public ElementKey getEntryKey()
    {
        return this.ownerKey;
    }

    @Override
    public boolean equals(Object o)
    {
        // Only the owner key is compared, so entries with different names, parents or targets are
        // equal; hashCode is overridden to match.
        if (o instanceof RecordEntry)
        {
            RecordEntry de = (RecordEntry) o;
            return de.ownerKey.equals(ownerKey);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return ownerKey.hashCode();
    }

    @Override
    public Link3 copy()
    {
        return copyEntry();
    }

    @Override
    public Object clone()
    {
        return copyEntry();
    }
}
