/*
 * Base for entries that pair an owner ElementKey with a second key. Two entries are equal when
 * their owners are equal and their keys match through CommonUtil.equals. The hash uses only the
 * owner.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractPair {
    protected byte flags;

    /**
     * Reads nothing from the buffer and leaves flags at zero, so the subclass must decode the data
     * and set flags itself.
     */
    protected AbstractPair(ByteBuffer paramByteBuffer) {
    }

    protected AbstractPair(byte paramByte) {
        this.flags = paramByte;
    }

    public abstract Marker2 getKey();

    public abstract ElementKey getOwner();

    @Override
    public int hashCode() {
        return getOwner().hashCode();
    }

    @Override
    public boolean equals(Object paramObject) {
        if (!(paramObject instanceof AbstractPair)) {
            return false;
        }
        AbstractPair localAbstractPair = (AbstractPair) paramObject;
        return (localAbstractPair.getOwner().equals(getOwner()))
                && CommonUtil.equals(localAbstractPair.getKey(), getKey());
    }
}
