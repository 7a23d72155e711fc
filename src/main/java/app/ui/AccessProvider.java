/*
 * Holds the signer key and an optional secondary signer for a message signature. It writes them as
 * a tagged group and reads a signature back from a buffer according to its first byte. getKey
 * groups signatures by the effective signer, which is the secondary signer whenever one is set.
 * Every copy method goes through cloneSignature, so all of them return the same kind of copy. The
 * base toBytes throws, so a concrete encoding comes only from a subclass that overrides it.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AccessProvider extends NullMessage implements Cloneable, PartitionKeyHolder {

    private final ElementKey signer;
    /**
     * Null when the one-argument constructor is used. When it is set, it becomes the effective
     * signer and switches the tag written by writeSigners from 0x1 to 0x2.
     */
    private final ElementKey secondarySigner;

    AccessProvider(final ElementKey signer) {
        this(signer, null);
    }

    AccessProvider(final ElementKey signer, final ElementKey secondarySigner) {
        this.signer = signer;
        this.secondarySigner = secondarySigner;
    }

    public final ElementKey getSigner() {
        return signer;
    }

    public final ElementKey getSecondarySigner() {
        return secondarySigner;
    }

    @Override
    public short getKey() {
        // The partition key comes from the effective signer, so two signatures with the same
        // signer but different secondary signers can land in different partitions.
        return getEffectiveSigner().getKey();
    }

    public ElementKey getEffectiveSigner() {
        // The secondary signer wins when present. The directory-like check runs only with
        // assertions enabled, so without them any key passes through.
        final ElementKey effectiveSigner = getSecondarySigner() == null ? getSigner() : getSecondarySigner();
        assert effectiveSigner.isDirectoryLike() : effectiveSigner;
        return effectiveSigner;
    }

    public static AccessProvider fromBuffer(final ByteBuffer bb) {
        // Reading consumes the category byte. A value of 0x1 means the rest is read as an
        // EmptySignedBlob, and any other value goes, together with the buffer, to
        // SignedBlob.parse.
        final byte cat = bb.get();
        if (cat == 0x1) {
            return new EmptySignedBlob(bb);
        }
        return SignedBlob.parse(cat, bb);
    }

    public static AccessProvider read(final ByteBuffer bb) {
        return fromBuffer(bb);
    }

    public void toBytes(final ByteBuffer bb) {
        // No encoding exists at this level, so calling this on a type that does not override it
        // always fails.
        throw new RuntimeException();
    }

    /**
     * Writes a tag byte followed by the keys: 0x0 alone when there is no signer, 0x1 plus the
     * signer, or 0x2 plus the signer and then the secondary signer. A secondary signer without a
     * signer is therefore not written at all.
     */
    protected void writeSigners(final ByteBuffer bb) {
        final ElementKey signer = getSigner();
        if (signer == null) {
            bb.put((byte) 0x0);
        }
        else {
            final ElementKey ss = getSecondarySigner();
            if (ss == null) {
                bb.put((byte) 0x1);
                signer.toBytes(bb);
            } else {
                bb.put((byte) 0x2);
                signer.toBytes(bb);
                ss.toBytes(bb);
            }
        }
    }

    public AccessProvider cloneSignature() {
        try {
            // The checked CloneNotSupportedException is rethrown unchecked, so none of the copy
            // methods declare it.
            return (AccessProvider) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The copy of this signature that a message carries; the same as cloneSignature. */
    public AccessProvider copy() {
        return cloneSignature();
    }

    /**
     * snapshot, duplicate, the marker methods and clone all delegate to cloneSignature, so
     * overriding that one method changes every copy path.
     */
    public AccessProvider snapshot() {
        return cloneSignature();
    }

    public AccessProvider duplicate() {
        return cloneSignature();
    }

    public AccessProvider createMarker() {
        return cloneSignature();
    }

    public AccessProvider createSignatureMarker() {
        return cloneSignature();
    }

    /**
     * Returns the element key that effectively signed this message: the signer if it
     * matches a LINK type or is a reserved machine, otherwise the secondary signer,
     * which is expected to be a LINK.
     */
    public ElementKey getSigningKey() {
        // Needs a non-null signer. If the signer is neither a LINK type nor a reserved machine,
        // the secondary signer is returned. With assertions off, it is returned even when it is
        // null or not a LINK.
        final ElementKey signer = getSigner();
        if (!signer.matchesAnyType(ElementTypes.LINK_TYPES) && !signer.isReservedMachine()) {
            // there should be a LINK as secondary signer
            final ElementKey ss = getSecondarySigner();
            assert ss.matchesAnyType(ElementTypes.LINK_TYPES);
            return ss;
        } else {
            return signer;
        }
    }

    @Override
    public String toString() {
        return "Sig by: " + getSigner() + ", sec: " + getSecondarySigner();
    }

    @Override
    public Object clone() {
        // Routes Object.clone through cloneSignature so that subclasses see a single copy hook.
        return cloneSignature();
    }

}
