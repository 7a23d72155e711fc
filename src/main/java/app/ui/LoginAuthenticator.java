package app.ui;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

/**
 * Content node of a room that unlocks it by login: the node key is stored under the
 * authenticator's own key, and the own key under a key derived from the login name and password.
 * Record type 51.
 */
public class LoginAuthenticator extends Node {
    private Ciphertext credentialTicket;
    private Ciphertext nodeTicket;
    private transient VersionedKey ownKey;
    private transient VersionedKey nodeKey;

    public LoginAuthenticator(Handle name, String related, VersionedKey key) {
        updateCredentials(name, related, key);
    }

    public LoginAuthenticator() {
    }

    private static VersionedKey credentialKey(Handle name, String related) {
        return new DerivedKeyCipher(name.getName(), related);
    }

    /** Stores the own key under the new login; a stored node key moves to the new own key. */
    public void updateCredentials(Handle name, String related, VersionedKey key) {
        ownKey = key;
        credentialTicket = new Ciphertext(credentialKey(name, related), key);
        if (nodeKey != null)
            nodeTicket = new Ciphertext(key, nodeKey);
    }

    /** Whether the login opens the stored own key. */
    public boolean checkCredentials(Handle name, String related) {
        try {
            VersionedKey key = credentialTicket.decrypt(credentialKey(name, related));
            return ownKey == null || key.equals(ownKey);
        } catch (CryptoException e) {
            return false;
        }
    }

    /**
     * Stores the room's node key; refused when a node key is stored already. A copy no login
     * opened, as one read back after a commit, is opened with the key instead, which is the
     * account's; a key that does not open it leaves the room suspended.
     */
    @SneakyThrows
    public void storeTicket(Room room, VersionedKey key) throws AlreadyUnlockedException {
        if (nodeKey != null)
            throw new AlreadyUnlockedException();
        if (ownKey == null) {
            room.setKeyQuietly(key);
            return;
        }
        nodeKey = key;
        nodeTicket = new Ciphertext(ownKey, key);
    }

    /**
     * Opens the room with a node key kept from an earlier login; a key that does not open it
     * suspends the room.
     */
    public void verifyTicket(Room room, VersionedKey key) throws ElementSuspendedException, AlreadyUnlockedException {
        if (nodeKey != null)
            throw new AlreadyUnlockedException();
        ownKey = key;
        room.setKeyQuietly(key);
    }

    /**
     * Opens the own key with the login and the room with it; the room, once open, stores its node
     * key here. Returns the node key, which opens the room again without the login.
     */
    public VersionedKey authenticate(Room room, Handle name, String related) throws ElementSuspendedException, AlreadyUnlockedException {
        if (nodeKey != null)
            throw new AlreadyUnlockedException();
        try {
            ownKey = credentialTicket.decrypt(credentialKey(name, related));
        } catch (CryptoException e) {
            throw new ElementSuspendedException(room, e);
        }
        room.setKeyQuietly(ownKey);
        return nodeKey;
    }

    @Override
    public VersionedKey getOwnKey() {
        return ownKey;
    }

    @Override
    public VersionedKey getNodeKey() {
        return nodeKey;
    }

    /** Takes over the keys another copy of the authenticator has opened. */
    @Override
    public void applyTo(Element2 record, Node updateNode) throws AlreadyUnlockedException {
        if (nodeKey != null)
            throw new AlreadyUnlockedException();
        LoginAuthenticator other = (LoginAuthenticator) updateNode;
        ownKey = other.ownKey;
        nodeKey = other.nodeKey;
    }

    @Override
    public VersionedKey deriveKey(EncryptedFolder folder, VersionedKey parentKey) {
        // A login node has no folder keys.
        throw new UnknownRoleException();
    }

    @Override
    public void relink(VersionedKey nodeKey, VersionedKey ownKey, VersionedKey parentKey) {
        throw new UnknownRoleException();
    }

    @Override
    public void rebind(VersionedKey newParentKey, Node newNode) {
        throw new UnknownRoleException();
    }

    @Override
    public void verifyLink(VersionedKey parentKeys, Node parentRecord) {
        throw new UnknownRoleException();
    }

    @Override
    public short getType() {
        return 51;
    }

    @Override
    public int readFieldCount(ByteBuffer in) {
        int level = super.readFieldCount(in);
        int count = in.get();
        for (int i = 0; i < count; i++) {
            int length = BufferCodec.readUnsignedShort(in);
            int tag = in.getInt();
            int start = in.position();
            switch (tag) {
            case 1312907843:
                credentialTicket = Ciphertext.read(in);
                break;
            case 1230175150:
                nodeTicket = Ciphertext.read(in);
                break;
            default:
                addExtra(in, length, tag, level);
            }
            readExtra(in, start, length, tag);
        }
        return level + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer out) {
        int level = super.writeFieldCount(out);
        int countPos = reserveByte(out);
        byte count = 0;
        if (credentialTicket != null) {
            count++;
            int mark = reserveLength(out, 1312907843);
            credentialTicket.toBytes(out);
            patchLength(out, mark);
        }
        if (nodeTicket != null) {
            count++;
            int mark = reserveLength(out, 1230175150);
            nodeTicket.toBytes(out);
            patchLength(out, mark);
        }
        writeCountedExtras(out, count, countPos, level);
        return level + 1;
    }
}
