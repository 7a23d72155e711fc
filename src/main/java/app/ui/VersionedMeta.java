/*
 * A versioned, encryptable entry linked to other versions of the same entry through predecessor
 * and successor pointers. A version is a version number plus a random salt, serialized as tagged
 * fields. mergeCheck accepts a node only as the exact next version of its peer and returns where
 * it should move. Chain walks follow links until a node points to itself: getPredecessor finds the
 * root, resolveSuccessor the current head, and getLatest combines the two. A lock flag is set on
 * construction and by branchVersion and cleared by unlock or mergeCheck; the copy and link methods
 * assert it is clear.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Random;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Versioned node linked into a chain by predecessor and successor. A node whose link points to
 * itself ends that walk. equals and hashCode use entryKey only, so every version of one entry compares
 * equal.
 */
public abstract class VersionedMeta extends EncryptedMessage implements Cloneable, Comparable {
    private static final Logger log = LoggerFactory.getLogger(VersionedMeta.class);

    /**
     * Shared source of salts for branched versions.
     */
    private static final Random rand = new Random();

    /**
     * Starts at 1 for new entries; makeRoot and unlock(null) assert that it is still 1.
     */
    private int version;
    private int salt;
    private ElementKey entryKey;

    private boolean locked;
    private volatile VersionedMeta predecessor;
    private volatile VersionedMeta successor;

    /**
     * A new entry starts at version 1, salt 0 and locked. An immutable entryKey is only allowed on
     * an ImmutableValueNode.
     */
    public VersionedMeta(VersionedKey key, @Nonnull ElementKey entryKey) {
        super(key);
        this.entryKey = entryKey;
        this.version = 1;
        this.salt = 0;
        locked = true;
        assert !entryKey.isImmutable() || this instanceof ImmutableValueNode;
    }

    /**
     * Beyond asserting that peer is an ExtensionMarker, it ignores peer and returns an unlinked
     * copy of this node.
     */
    public VersionedMeta createReplacement(VersionedMeta peer) {
        assert peer instanceof ExtensionMarker : peer;
        return copyNode();
    }

    /**
     * Allowed only while this node has no successor. The copy becomes its own head, this node's
     * successor points to it, and it shares this node's root. Version and salt stay unchanged,
     * unlike in branchVersion.
     */
    public VersionedMeta copyForWrite() {
        assert successor == null : successor;
        assert !locked;
        VersionedMeta next = copyNode();
        next.setSuccessor(next);
        setSuccessor(next);
        next.setPredecessor(getPredecessor());
        return next;
    }

    /**
     * Builds an unlinked copy of peer, or of this node when peer is null, and points it at this
     * chain's current head. An unreadable peer is first decrypted with this node's key and given
     * the same session. A decryption failure is logged and asserts; with assertions off, the copy
     * stays unreadable. The peer must match this node's version and salt.
     */
    public VersionedMeta consolidate(VersionedMeta peer) {
        assert !locked;

        VersionedMeta candidate = null;
        if (peer != null) {
            if (!peer.isReadable()) {
                try {
                    peer.decrypt(getKey());
                    if (peer instanceof Element2 && this instanceof Element2)
                        ((Element2) peer).setSession(((Element2) this).getSession());
                } catch (CodecException e) {
                    log.error("Could not unlock consolidated element.", e);
                    assert false : "Could not unlock consolidated element." + e;
                } catch (AlreadyUnlockedException e) {
                    log.error("Could not unlock consolidated element.", e);
                    assert false;
                }
            }

            candidate = peer.copyNode();
            assert peer.getSlot() == getSlot();
            assert peer.getNonce() == getNonce();
        } else {
            candidate = copyNode();
        }
        VersionedMeta s = resolveSuccessor();
        assert s != null;
        candidate.setSuccessor(s);
        return candidate;
    }

    public boolean isAcceptable(Element2 element) {
        return true;
    }

    /**
     * Follows successor links until a node points to itself and returns it, or returns null when a
     * link on the way is null. Example: A→B, B→B returns B. Recursion depth grows with chain
     * length.
     */
    private VersionedMeta resolveSuccessor() {
        VersionedMeta s = successor;
        if (s == null)
            return null;
        if (s == this)
            return this;
        return s.resolveSuccessor();
    }

    public void setPredecessor(VersionedMeta meta) {
        // A node only becomes its own predecessor through insertSuccessor, which writes the field
        // directly.
        assert meta != this;
        predecessor = meta;
    }

    /**
     * The copy gets the next version and a fresh random salt, and is locked. It becomes the head
     * the root's successor points at. Example: version 3 gives version 4.
     */
    public VersionedMeta branchVersion() {
        assert !locked;
        VersionedMeta next = copyNode();
        // getPredecessor returns the root, so the new version hangs off the root rather than off
        // this node.
        VersionedMeta root = getPredecessor();
        next.setPredecessor(root);
        if (root != null)
            root.setSuccessor(next);
        next.setSuccessor(next);
        next.locked = true;
        next.salt = rand.nextInt();
        ++next.version;
        assert next.getKey() != null;
        return next;
    }

    @Override
    final protected int[] getLengthSpec() {
        return new int[]{salt};
    }

    /**
     * Without a peer the node must be a first version. With a peer it adopts the peer's root as
     * predecessor. Either way the lock is cleared.
     */
    public void unlock(VersionedMeta peer) {
        if (peer == null) {
            assert version == 1;
        } else {
            setPredecessor(peer.getPredecessor());
        }
        locked = false;
    }

    /**
     * Clears the lock even when it then throws. With no peer, version 1 returns null and any other
     * version throws ElementsMessage. The exact next version returns the entry, the new version,
     * this salt and the peer's salt. Example with a peer at v3 salt 9: this v4 gives a location,
     * v3 salt 9 throws VersionConflictException, and v3 salt 8 or v5 throws ElementsMessage.
     */
    public KeyLocation mergeCheck(VersionedMeta peer) throws VersionConflictException, ElementsMessage {
        assert locked;
        locked = false;

        if (peer == null) {
            if (version == 1)
                return null;
            else
                throw new ElementsMessage(getEntry(), version);
        }

        if (isNextVersionOf(peer))
            return new KeyLocation(entryKey, version, salt, peer.salt);
        else if (!getEntry().equals(peer.getEntry()) || salt != peer.salt || version != peer.version)
            throw new ElementsMessage(getEntry(), version);
        else
            throw new VersionConflictException();
    }

    /** Takes the new version and salt the location names, as mergeCheck writes them. */
    public void moveTo(KeyLocation location) {
        version = location.offset;
        salt = location.size;
    }

    /**
     * Identifies this exact version by entry, version and salt together.
     */
    public LockRecord getVersionId() {
        return new LockRecord(getEntry(), version, salt);
    }

    public Binding getKeyAndData() {
        return new Binding(getEntry(), getKey());
    }

    /**
     * The predecessor's successor and this node's successor are both moved to meta. meta becomes
     * its own head and takes over the predecessor, unless a later version branched since is the
     * head: then only this node's successor moves to meta.
     */
    public void replaceWith(VersionedMeta meta) {
        VersionedMeta p = getPredecessor();
        if (p != null) {
            // A node that has a root must be its own head when it is replaced.
            assert successor == this;
            if (p.successor != this) {
                setSuccessor(meta);
                return;
            }
            p.setSuccessor(meta);
        }
        setSuccessor(meta);
        meta.setSuccessor(meta);
        // Written directly, bypassing setPredecessor's assertion. A null p leaves meta without a
        // root.
        meta.predecessor = p;
    }

    private void setSuccessor(VersionedMeta meta) {
        successor = meta;
    }

    /**
     * Only for first versions. It makes the node its own head without touching predecessor, and
     * FailedMeta overrides it to do nothing.
     */
    public void makeRoot() {
        assert getSlot() == 1 : this + ", " + getSlot();
        successor = this;
    }

    /**
     * Clears the root's successor, so getLatest from this chain falls back to the root itself.
     */
    public void detachPredecessor() {
        VersionedMeta p = getPredecessor();
        if (p != null) {
            p.setSuccessor(null);
        }
    }

    /**
     * Follows predecessor links to the root, the node that is its own predecessor, and returns
     * null if it meets a null link. Each node passed must be unlocked. Example: C→B, B→A, A→A
     * returns A from C.
     */
    public VersionedMeta getPredecessor() {
        VersionedMeta meta = predecessor;
        if (meta == this) {
            assert !meta.locked;
            return this;
        }
        if (meta == null)
            return null;
        assert !meta.locked;
        return meta.getPredecessor();
    }

    /**
     * Goes to the root, or to this node when there is none, then to the root's head, falling back
     * to the root when the head link is null. Example: root A with A→D and D→D returns D. A
     * FailedMeta head raises its stored failure instead.
     */
    public VersionedMeta getLatest() throws ElementDeletedException {
        VersionedMeta l = getPredecessor();
        if (l == null)
            l = this;

        VersionedMeta n = l.resolveSuccessor();
        if (n == null)
            n = l;

        if (n instanceof FailedMeta)
            throw ((FailedMeta) n).getFailure().asDeleted();

        return n;
    }

    /**
     * Requires the same entry and exactly one version higher; the salt is not compared.
     */
    public boolean isNextVersionOf(VersionedMeta peer) {
        return peer.getEntry().equals(getEntry()) && peer.version + 1 == version;
    }

    /**
     * meta, when given, gets this node as predecessor, and this node adopts meta's successor unless
     * meta is its own head, which this node then follows. The successor then points back here,
     * and this node becomes its own predecessor, which is the root that getPredecessor stops at.
     */
    public void insertSuccessor(VersionedMeta meta) {
        assert !locked;
        // meta must not already be this node's successor, and this node must not have a
        // predecessor yet.
        assert meta == null || meta.successor != this;
        if (meta != null) {
            assert predecessor == null;
            meta.setPredecessor(this);
            if (meta.successor != null && meta.successor != meta) {
                successor = meta.successor;
            }
        }
        VersionedMeta s = successor;
        // Points the adopted successor back at this node. setPredecessor's assertion rules out a
        // successor that is this node itself.
        if (s != null)
            s.setPredecessor(this);
        predecessor = this;
    }

    public int getSlot() {
        return version;
    }

    public int getNonce() {
        return salt;
    }

    public ElementKey getEntry() {
        return entryKey;
    }

    /**
     * The operands are reversed, other against this, which inverts the order compareKey gives for
     * this against other.
     */
    public int compareKeyTo(VersionedMeta other) {
        return other.getEntry().compareKey(getEntry());
    }

    @Override
    public boolean equals(Object obj) {
        // Casts without a type check, so comparing with any other type throws ClassCastException.
        return obj != null && ((VersionedMeta) obj).entryKey.equals(entryKey);
    }

    @Override
    public int hashCode() {
        return entryKey.hashCode();
    }

    /**
     * Shallow clone with both links cleared. entryKey is shared with the original.
     */
    public VersionedMeta copyNode() {
        try {
            VersionedMeta clone = (VersionedMeta) super.clone();
            clone.predecessor = null;
            clone.successor = null;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new LinkedRuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", key: " + entryKey + ", version: " + version;
    }

    /**
     * Leaves version and salt at 0, entryKey null and the node unlocked, unlike the keyed
     * constructor. FailedMeta builds on this one.
     */
    public VersionedMeta() {
    }

    /**
     * Uses the same tagged layout as TransferSettings: a count byte, then length, id and value for
     * each field. The ids pair with those computeFlags writes, and unknown ids are skipped.
     */
    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int depth = super.readFieldCount(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = BufferCodec.readUnsignedShort(buffer);
            int fieldId = buffer.getInt();
            int position = buffer.position();
            switch (fieldId) {
                case -113574453:
                    version = BufferCodec.readInt(buffer);
                    break;
                case 106079:
                    entryKey = ElementKey.readKey(buffer);
                    break;
                case 250399038:
                    salt = BufferCodec.readInt(buffer);
                    break;
                default:
                    skipUnknownField(buffer, length, fieldId, depth);
                    break;
            }
            checkFieldEnd(buffer, position, length, fieldId);
        }
        return depth + 1;
    }

    @Override
    public int computeFlags(ByteBuffer buffer, ByteBuffer keyBuffer) {
        // The written order doesn't matter to the reader, which dispatches by id, but each id must
        // match a readFieldCount case.
        int depth = super.computeFlags(buffer, keyBuffer);
        byte count = 0;
        int keyCount = 0;
        int countPos = beginFields(buffer);
        int keyCountPos = beginKeyFields(keyBuffer);
        // entryKey is written only when non-null. No key fields are written, so the key count is
        // always 0.
        if (entryKey != null) {
            count++;
            int keyStart = beginField(buffer, 106079);
            entryKey.toBytes(buffer);
            endField(buffer, keyStart);
        }
        count++;
        int saltStart = beginField(buffer, 250399038);
        BufferCodec.putInt(salt, buffer);
        endField(buffer, saltStart);
        count++;
        int versionStart = beginField(buffer, -113574453);
        BufferCodec.putInt(version, buffer);
        endField(buffer, versionStart);
        endFields(buffer, count, countPos, depth);
        endKeyFields(keyBuffer, (byte) keyCount, keyCountPos, depth);
        return depth + 1;
    }

    /**
     * Goes through copyNode, so a clone never carries chain links.
     */
    @Override
    public Object clone() {
        return copyNode();
    }

    /**
     * Casts like equals, so another type throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareKeyTo((VersionedMeta) o);
    }

}
