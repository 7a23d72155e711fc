/*
 * Pairs an owner ElementKey with a KeyPair, plus a flags byte in which bit 4 records that the
 * owner equals the key's owner. When bit 4 is set, the serialized form leaves the owner out.
 * Decoding accepts three layouts chosen by a leading type byte, while toBytes always writes type
 * 3.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AccessEntry2 extends AbstractPair {
    private ElementKey owner;
    private KeyPair key;

    public AccessEntry2(ElementKey owner, KeyPair key,
                        byte paramByte) {
        super(paramByte);
        // These checks run only with assertions enabled: the owner must accept the key's owner or
        // be a reserved machine or ONE_MINUS_SEVEN_ZERO, the key's element must be type 18, and
        // the key's owner must be a link type.
        assert ((owner.matchesOrAccepts(key.getOwner()))
                || (owner.isReservedMachine()) || (
                        owner.equals(ElementKey.ONE_MINUS_SEVEN_ZERO))) : owner;
        assert (key.getElement().matchesType((byte) 18));
        assert (key.getOwner().matchesAnyType(ElementTypes.LINK_TYPES));
        this.owner = owner;
        this.key = key;
        if (key.getOwner().equals(owner)) {
            this.flags |= 4;
        }
    }

    public AccessEntry2(ByteBuffer paramByteBuffer) {
        super(paramByteBuffer);
        byte type = paramByteBuffer.get();

        assert ((type == 1) || (type == 2)
                || (type == 3));
        // The type 3 layout is a flags byte, then the KeyPair, then the owner only when bit 4 is
        // clear, with the owner otherwise taken from the key. The low two flag bits must not both
        // be zero.
        if (type == 3) {
            this.flags = paramByteBuffer.get();
            assert ((this.flags & 0x3) != 0);
            this.key = KeyPair.read(paramByteBuffer);
            if (!CommonUtil.containsBits(this.flags, (byte) 4)) {
                this.owner = ElementKey.readKey(paramByteBuffer);
            } else {
                this.owner = this.key.getOwner();
            }
        } else {
            // Types 1 and 2 start with the owner and fix flags to 1. Type 1 then holds a bare
            // element key that is joined with the owner into a KeyPair, and type 2 holds a full
            // KeyPair.
            this.flags = 1;
            this.owner = ElementKey.readKey(paramByteBuffer);
            if (type == 1) {
                ElementKey localElementKey = ElementKey.readKey(paramByteBuffer);

                this.key = new KeyPair(this.owner, localElementKey);
            } else {
                this.key = KeyPair.read(paramByteBuffer);
            }
        }
        // Unlike the constructor above, this check also allows an owner whose element type is 7.
        assert ((this.owner.matchesOrAccepts(this.key.getOwner()))
                || (this.owner.getElementType() == 7)
                || (this.owner.isReservedMachine()) || (
                        this.owner.equals(ElementKey.ONE_MINUS_SEVEN_ZERO)))
                : (this.owner + ", " + type + ", " + this.key);
    }

    @Override
    public Marker2 getKey() {
        return this.key;
    }

    public void toBytes(ByteBuffer paramByteBuffer) {
        paramByteBuffer.put((byte) 3);
        // Bit 4 is recomputed from the current keys and stored back into flags before writing, so
        // the written flags always say whether an owner follows the key.
        boolean bool = this.key.getOwner().equals(this.owner);
        this.flags = CommonUtil.setBits(this.flags, (byte) 4, bool);
        paramByteBuffer.put(this.flags);
        this.key.toBytes(paramByteBuffer);
        if (!bool) {
            this.owner.toBytes(paramByteBuffer);
        }
    }

    public static AccessEntry2 read(ByteBuffer paramByteBuffer) {
        return new AccessEntry2(paramByteBuffer);
    }

    @Override
    public boolean equals(Object paramObject) {
        if (!(paramObject instanceof AccessEntry2)) {
            return false;
        }
        return (((AccessEntry2) paramObject).owner.equals(this.owner))
                && (((AccessEntry2) paramObject).key.equals(this.key));
    }

    @Override
    public int hashCode() {
        return this.owner.hashCode() ^ this.key.hashCode();
    }

    @Override
    public String toString() {
        return this.owner.toString() + ", " + this.key.toString()
                + ", " + this.flags;
    }

    @Override
    public ElementKey getOwner() {
        return this.owner;
    }
}
