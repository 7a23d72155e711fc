/*
 * A node that holds only a files key: getNodeKey returns it, and every other operation, getType
 * included, throws UnknownRoleException. It can stand in where only a node key is read, but it
 * can't be verified, linked, replayed or rebound.
 */
package app.ui;

public class StubNode extends Node {
    /**
     * Set once by the constructor and never changed; it is null if null was passed in.
     */
    private final VersionedKey key;

    public StubNode(VersionedKey filesKey) {
        key = filesKey;
    }

    @Override
    public void verifyLink(VersionedKey childKeys, Node childRecord) {
        // Can't validate
        throw new UnknownRoleException();
    }

    @Override
    public VersionedKey deriveKey(EncryptedFolder childRecord, VersionedKey nodeKey) {
        // Can't generate
        throw new UnknownRoleException();
    }

    @Override
    public VersionedKey getOwnKey() {
        // Can't access
        throw new UnknownRoleException();
    }

    @Override
    public VersionedKey getNodeKey() {
        return key;
    }

    @Override
    public void applyTo(Element2 wallet, Node root) {
        // Can't replay
        throw new UnknownRoleException();
    }

    @Override
    public void relink(VersionedKey ownKey, VersionedKey oldParentKey, VersionedKey newParentKey) {
        // Can't link
        throw new UnknownRoleException();
    }

    @Override
    public void rebind(VersionedKey nodeKey, Node newParent) {
        throw new UnknownRoleException();
    }

    @Override
    public short getType() {
        // Since getType also throws, any code that asks a StubNode for its type fails.
        throw new UnknownRoleException();
    }
}
