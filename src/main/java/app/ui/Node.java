package app.ui;

/**
 * Base record for the key nodes; cloning and copy both go through copy, so subclasses override
 * copy to deepen the copy.
 */
public abstract class Node extends AbstractRecord2 implements Cloneable {
    public abstract void applyTo(Element2 record, Node updateNode) throws ElementSuspendedException, AlreadyUnlockedException;

    public VersionedKey getParentKey() throws CryptoException, CodecException2 {
        // Throws by default; only subclasses that can reach a parent key override this.
        throw new InternalStateException();
    }

    public abstract VersionedKey getOwnKey();

    public abstract VersionedKey getNodeKey();

    public abstract VersionedKey deriveKey(EncryptedFolder folder, VersionedKey parentKey);

    public abstract void relink(VersionedKey nodeKey, VersionedKey ownKey, VersionedKey parentKey);

    /**
     * The clone is shallow, so mutable fields stay shared unless a subclass replaces them.
     */
    public Node copy() {
        try {
            return (Node) super.clone();
        } catch (CloneNotSupportedException e) {
            // CloneNotSupportedException is not expected since Node implements Cloneable.
            throw new LinkedRuntimeException();
        }
    }

    public abstract void rebind(VersionedKey newParentKey, Node newNode);

    /**
     * The key of the element with the given id, unwrapped with the keys of its parent folder; only
     * nodes that link an element to its folder can do this.
     */
    public VersionedKey unlockKey(EncryptedFolder parent, ElementKey id) {
        throw new UnknownRoleException();
    }

    /**
     * Re-wraps the key of the element with the given id from old to updated; only nodes that link
     * an element to its folder hold such a key.
     */
    public void updateKey(ElementKey id, VersionedKey old, VersionedKey updated) {
        throw new UnknownRoleException();
    }

    public abstract void verifyLink(VersionedKey parentKeys, Node parentRecord) throws ServiceException;

    @Override
    public Object clone() {
        return copy();
    }
}
