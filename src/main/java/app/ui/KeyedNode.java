/*
 * A FileNode of type 56 that is unlocked with a node key checked against a key policy. The key is
 * accepted either directly or through a list of alternate keys, each encrypted under it; on
 * success a wrapped private key is decoded and an access session is built from it. Callers reach
 * initWithParentPowerKey through writeTo with a payload's codec, or through writeForUser, which
 * opens that user's sealed socket with their private key. activeKey and session are transient and
 * are set only during an unlock. The user sockets are re-enveloped on power key rotation and
 * cloned on copy, and all stored fields serialize after FileNode's.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class KeyedNode extends FileNode {
    /**
     * findKey calls verify on it without a null check, so it must be set (normally by
     * readFieldCount) before any unlock.
     */
    private KeyVerifier keyPolicy;
    /**
     * Each entry decrypts, under the supplied key, to a candidate key for the policy; may be null.
     */
    private ArrayList<Ciphertext> alternateKeys;
    /**
     * The private key wrapped under the accepted node key; decodeKey unwraps it during an unlock.
     */
    private WrappedKey keyData;
    /**
     * For each user id, the node key sealed to that user; null means no user has a socket.
     */
    private HashMap<ElementKey,SealedPayload> userSockets;
    private PublicKey acl;
    /**
     * Not serialized; null until an unlock reaches the point where it is set.
     */
    private transient VersionedKey activeKey;
    private transient AccessProviderImpl session;

    public void writeTo(ItemNode record, EmptyPayload payload) throws ElementSuspendedException, AlreadyUnlockedException {
        initWithParentPowerKey(record, payload.getCodec());
    }

    public void writeForUser(ItemNode record, ElementKey userId, PrivateKey privateKey) throws ElementSuspendedException, AlreadyUnlockedException {
        // A null map and a missing user both lead to the same "No socket" suspension.
        SealedPayload socket = userSockets == null ? null : userSockets.get(userId);
        if (socket == null) {
            throw new ElementSuspendedException("No socket for user " + userId, record);
        }
        try {
            initWithParentPowerKey(record, socket.open(privateKey));
        } catch (CryptoException | CodecException2 e) {
            throw new ElementSuspendedException(record, e);
        }
    }

    @Override
    public synchronized void initWithParentPowerKey(Element2 record, VersionedKey nodeKey) throws ElementSuspendedException, AlreadyUnlockedException {
        // findKey may replace the given key with one recovered through alternateKeys, and that
        // replacement is what the rest of the unlock uses.
        nodeKey = findKey(nodeKey);
        if (nodeKey == null) {
            throw new ElementSuspendedException("Wrong key", record);
        }
        try {
            // The private key is decoded before activeKey and session are set, so a failed decode
            // leaves them untouched; if the superclass unlock later throws, they remain set.
            PrivateKey privateKey = keyData.decodeKey(nodeKey);
            activeKey = nodeKey;
            session = new AccessProviderImpl(record.getElementKey(), privateKey);
            super.initWithParentPowerKey(record, nodeKey);
        } catch (CryptoException | CodecException2 e) {
            throw new ElementSuspendedException(record, e);
        }
    }

    /**
     * The key itself is tried first; if the policy rejects it, each alternate entry is decrypted
     * with it in list order, entries that fail to decrypt are skipped, and the first candidate the
     * policy accepts is returned. Null means no match, which also holds when alternateKeys is
     * null.
     */
    private VersionedKey findKey(VersionedKey metaKey) {
        if (keyPolicy.verify(metaKey)) {
            return metaKey;
        } else if (alternateKeys != null) {
            for (Ciphertext check : alternateKeys) {
                try {
                    VersionedKey candidate = check.decrypt(metaKey);
                    if (keyPolicy.verify(candidate)) {
                        return candidate;
                    }
                } catch (CryptoException ignore) {}
            }
        }
        return null;
    }

    /**
     * Returns the session from the last unlock, or null before one; the element argument is not
     * read.
     */
    public AccessProviderImpl getSocket(ItemNode element) {
        if (session == null) {
        }
        return session;
    }

    /**
     * Builds one KeyPair per user id in a new HashSet, or returns an unmodifiable empty list when
     * there are no sockets.
     */
    public Collection<KeyPair> listUsers() {
        if (userSockets == null) {
            return Collections.emptyList();
        } else {
            Set<KeyPair> results = new HashSet<KeyPair>();
            for (ElementKey userId : userSockets.keySet()) {
                results.add(new KeyPair(userId));
            }
            return results;
        }
    }

    public PublicKey getAcl() {
        return acl;
    }

    public VersionedKey getActiveKey() {
        return activeKey;
    }

    @Override
    public void rotatePowerKey(VersionedKey nodeKey, Node parent) {
        super.rotatePowerKey(nodeKey, parent);
        if (userSockets != null) {
            // Each socket is replaced by the result of withEnvelope under the new key.
            for (Map.Entry<ElementKey,SealedPayload> socket : userSockets.entrySet()) {
                // The envelope key is taken from parent.getNodeKey(), not from the nodeKey
                // argument; setValue replaces entries in place, which is allowed while iterating
                // entrySet.
                socket.setValue(socket.getValue().withEnvelope(parent.getNodeKey()));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Node copy() {
        // The map is cloned so that rotatePowerKey on one copy does not change the other's
        // sockets; HashMap.clone copies the map but shares the SealedPayload values, which are
        // replaced rather than changed.
        KeyedNode out = (KeyedNode) super.copy();
        if (userSockets != null) {
            out.userSockets = (HashMap<ElementKey,SealedPayload>) userSockets.clone();
        }
        return out;
    }

    @Override
    public short getType() {
        return 56;
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int notFound = super.readFieldCount(buf);

        byte mask = buf.get();

        for (int i = 0; i < mask; i++) {
            int fieldLength = BufferCodec.readUnsignedShort(buf);
            int fid = buf.getInt();
            int fieldStart = buf.position();

            switch(fid) {
            case 443975437:
                // The map is sized from the stored count; if a user key appears twice, the later
                // socket wins.
                int count = BufferCodec.readPackedInt(buf);
                userSockets = new HashMap<ElementKey,SealedPayload>(count);
                for (int j = 0; j < count; j++) {
                    ElementKey entryKey = ElementKey.readKey(buf);
                    SealedPayload entryValue = SealedPayload.read(buf);
                    userSockets.put(entryKey, entryValue);
                }
                break;
            case -749599023:
                count = BufferCodec.readPackedInt(buf);
                alternateKeys = new ArrayList<Ciphertext>(count);
                for (int j = 0; j < count; j++) {
                    Ciphertext temp = Ciphertext.read(buf);
                    alternateKeys.add(temp);
                }
                break;
            case 830935069:
                keyData = WrappedKey.read(buf);
                break;
            case 1446899510:
                acl = PublicKey.read(buf);
                break;
            case 1491835389:
                // The policy is read through AbstractRecord2.deserialize and cast, so a record of
                // another type fails with ClassCastException.
                keyPolicy = (KeyVerifier) AbstractRecord2.deserialize(buf);
                break;
            default:
                addExtra(buf, fieldLength, fid, notFound);
                break;
            }

            readExtra(buf, fieldStart, fieldLength, fid);
        }

        return notFound + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int notFound = super.writeFieldCount(buf);

        byte mask = 0;

        int reserved = reserveByte(buf);

        if (userSockets != null) {
            mask++;
            int start = reserveLength(buf, 443975437);
            // count is decremented once per entry, so the assert checks that the number of entries
            // written matches the prefix written before them.
            int count = userSockets.size();
            BufferCodec.putPackedInt(count, buf);
            for (Iterator<Map.Entry<ElementKey,SealedPayload>> j = userSockets.entrySet().iterator(); j.hasNext(); ) {
                Map.Entry<ElementKey,SealedPayload> test = j.next();
                ElementKey entryKey = test.getKey();
                SealedPayload entryValue = test.getValue();
                entryKey.toBytes(buf);
                entryValue.toBytes(buf);
                count--;
            }
            assert count == 0;
            patchLength(buf, start);
        }

        if (alternateKeys != null) {
            mask++;
            int start = reserveLength(buf, -749599023);
            int count = alternateKeys.size();
            BufferCodec.putPackedInt(count, buf);
            for (Iterator<Ciphertext> j = alternateKeys.iterator(); j.hasNext(); ) {
                Ciphertext temp = j.next();
                temp.toBytes(buf);
                count--;
            }
            assert count == 0;
            patchLength(buf, start);
        }

        if (keyData != null) {
            mask++;
            int start = reserveLength(buf, 830935069);
            keyData.toBytes(buf);
            patchLength(buf, start);
        }

        if (acl != null) {
            mask++;
            int start = reserveLength(buf, 1446899510);
            acl.toBytes(buf);
            patchLength(buf, start);
        }

        if (keyPolicy != null) {
            mask++;
            int start = reserveLength(buf, 1491835389);
            keyPolicy.toBytes(buf);
            patchLength(buf, start);
        }

        writeCountedExtras(buf, mask, reserved, notFound);
        return notFound + 1;
    }

    @Override
    public Object clone() {
        // Same as copy, so clones also get their own user socket map.
        return copy();
    }
}
