package app.ui;

/**
 * A ElementKey with boolean flags in it.
 */

public class FlaggedKey extends ElementKey
{
    /**
     * 0x01 = isDeleted
     */
    private transient byte flags;

    /**
     * flags is transient, so a Java-serialized copy reads back with flags 0 and isDeleted false.
     */
    public FlaggedKey(ElementKey key, byte cFlags)
    {
        // Arguments follow the (id, creatingMachine, type) constructor order.
        super(key.getId(), key.getCreatingMachine(), key.getElementType());
        flags = cFlags;
    }

    /**
     * 0x01 = deleted
     */
    public final byte getFlags()
    {
        return flags;
    }

    public final boolean isDeleted()
    {
        return CommonUtil.containsBits(flags, (byte) 0x01);
    }
}
