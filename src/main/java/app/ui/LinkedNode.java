/*
 * A deprecated EncryptedFolder variant of type 57 with two states, told apart by isLinked.
 * Unlinked, it has parentPowerKey set and parentLink wrapping the parent's own key. initialize
 * switches to the linked state: it clears those two fields, wraps a meta key under the node key
 * and, when an own key is given, seals that key in a socket whose private key is wrapped under
 * this node's own key. reset switches back. getParentKey reads the parent key from the link or,
 * failing that, from the socket, and the key-changing overrides rebuild whichever of these fields
 * exist after the superclass runs.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class LinkedNode extends EncryptedFolder {
    private Ciphertext parentLink;
    private SealedPayload socket;
    private WrappedKey socketKeys;
    private Ciphertext metaLink;
    /**
     * Transient; set by initialize or recovered from metaLink in initWithKey, otherwise null, in
     * which case getMetaBytes throws NullPointerException.
     */
    private transient VersionedKey metaKey2;
    private ElementKey ownerId;

    protected LinkedNode(VersionedKey ownKey, VersionedKey nodeKey) {
        // Passes ownKey first and nodeKey last to EncryptedFolder, with false between them.
        super(ownKey, false, nodeKey);
    }

    public LinkedNode(VersionedKey ownKey, VersionedKey metaKey, VersionedKey nodeKey) {
        this(ownKey, metaKey);
        // With a null nodeKey no parent link is made, and getParentKey then returns null unless a
        // socket exists.
        if (nodeKey != null) {
            parentLink = new Ciphertext(getOwnKey(), nodeKey);
        }
    }

    /**
     * Switches the node to the linked state: parentPowerKey becomes null so isLinked turns true, and the
     * meta key is wrapped under the node key.
     */
    public void initialize(VersionedKey nodeKey, VersionedKey ownKey, ElementKey userId, KeyPairGeneratorThread keyGen) {
        this.parentPowerKey = null;
        this.metaKey2 = nodeKey;
        // metaLink wraps the meta key under the current node key so that initWithKey can recover
        // it after a reload.
        metaLink = new Ciphertext(getNodeKey(), metaKey2);
        this.parentLink = null;
        setOwnerId(userId);

        if (ownKey != null) {
            KeyPair2 sessionKeys = null;
            try {
                if (keyGen != null) {
                    // On an interrupted wait the interrupt flag is restored and a new key pair is
                    // made instead, so initialize never fails on interruption.
                    sessionKeys = keyGen.awaitPair();
                }
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            if (sessionKeys == null) {
                sessionKeys = new KeyPair2();
            }
            // The socket seals ownKey to the session public key, and the session private key is
            // wrapped under this node's own key; getParentKey undoes both steps in reverse order
            // to return ownKey.
            socket = new SealedPayload(sessionKeys.getPublicKey(), ownKey);
            socketKeys = new WrappedKey(getOwnKey(), sessionKeys.getPrivateKey());
        }
    }

    /**
     * Reverses initialize: parentPowerKey is set again, all meta and socket state is cleared and the
     * parent link is rebuilt from nodeKey.
     */
    public void reset(VersionedKey metaKey, VersionedKey nodeKey) {
        // parentPowerKey must be assigned before getOwnKey is used for the parent link below.
        parentPowerKey = new Ciphertext(metaKey, getNodeKey());
        metaKey2 = null;
        metaLink = null;
        parentLink = new Ciphertext(getOwnKey(), nodeKey);
        socket = null;
        socketKeys = null;
        setOwnerId((ElementKey) null);
    }

    @Override
    public boolean isLinked() {
        // Linked means parentPowerKey is null, which initialize sets and reset undoes.
        return parentPowerKey == null;
    }

    @Override
    public synchronized void initWithKey(Element2 record, VersionedKey nodeKey) throws ElementSuspendedException, AlreadyUnlockedException {
        super.initWithKey(record, nodeKey);
        try {
            // After the superclass unlock, the meta key is recovered from metaLink with the same
            // key; a failed decrypt suspends the record even though the superclass unlock has
            // already run.
            if (metaLink != null) {
                metaKey2 = metaLink.decrypt(nodeKey);
            }
        } catch (CryptoException e) {
            throw new ElementSuspendedException(record, e);
        }
    }

    @Override
    protected void applyKeys(VersionedKey metaKey, Node parent) throws ServiceException {
        super.applyKeys(metaKey, parent);
        try {
            if (metaLink != null) {
                // Each field present is checked: metaLink against the node and meta keys,
                // parentLink against this node's and the parent's own keys, and the socket version
                // against the private key decoded from socketKeys, which initialize and
                // rotateMetaKey always set together with the socket.
                metaLink.checkKeys(getNodeKey(), metaKey2);
            }
            if (parentLink != null) {
                parentLink.checkKeys(getOwnKey(), parent.getOwnKey());
            }
            if (socket != null) {
                socket.checkVersion(socketKeys.decodeKey(getOwnKey()));
            }
        } catch (CryptoException | CodecException2 e) {
            throw new ServiceException(e);
        }
    }

    @Override
    public void verifyLink(VersionedKey nodeKey, Node parent) throws ServiceException {
        try {
            super.verifyLink(nodeKey, parent);
            if (parentLink != null) {
                verifyKeys(parentLink.decrypt(getOwnKey()), parent.getOwnKey(), "ParentMetaLink");
            }
        } catch (CryptoException e) {
            throw new ServiceException(e);
        }
    }

    @Override
    public void rotatePowerKey(VersionedKey ownKey, Node parent) {
        super.rotatePowerKey(ownKey, parent);
        if (metaKey2 != null) {
            // The meta link is rebuilt under the new node key only if the meta key is known;
            // otherwise the old metaLink stays.
            metaLink = new Ciphertext(getNodeKey(), metaKey2);
        }
    }

    @Override
    public VersionedKey getParentKey() throws CryptoException, CodecException2 {
        // Without an own key nothing can be unwrapped; with one, the parent link is preferred over
        // the socket.
        if (getOwnKey() == null) return null;
        if (parentLink != null) {
            return parentLink.decrypt(getOwnKey());
        }
        if (socket != null) {
            return socket.open(socketKeys.decodeKey(getOwnKey()));
        }
        return null;
    }

    public byte[] getMetaBytes() {
        return metaKey2.getRawKey();
    }

    @Override
    public void rebind(VersionedKey ownKey, Node parent) {
        super.rebind(ownKey, parent);
        if (parentLink != null) {
            parentLink = new Ciphertext(getOwnKey(), parent.getOwnKey());
        }
        if (socket != null) {
            // An existing socket keeps its session key pair and is only re-enveloped under the new
            // parent's own key.
            socket = socket.withEnvelope(parent.getOwnKey());
        }
    }

    @Override
    public void rotateMetaKey(VersionedKey ownKey, Node parent) {
        super.rotateMetaKey(ownKey, parent);
        if (parentLink != null) {
            parentLink = new Ciphertext(getOwnKey(), parent.getOwnKey());
        }
        if (socket != null) {
            // Here a fresh key pair is always made, with no key generator, and both the socket and
            // its wrapped private key are rebuilt around the parent's own key.
            KeyPair2 sessionKeys = new KeyPair2();
            socket = new SealedPayload(sessionKeys.getPublicKey(), parent.getOwnKey());
            socketKeys = new WrappedKey(getOwnKey(), sessionKeys.getPrivateKey());
        }
    }

    @Override
    public boolean hasPassword() {
        return false;
    }

    @Override
    public SealedPayload getSharingInfo() {
        // No sharing info is reported, whatever the socket holds.
        return null;
    }

    @Override
    public short getType() {
        return 57;
    }

    protected void setOwnerId(ElementKey userId) {
        ownerId = userId;
    }

    public LinkedNode() {}

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int notFound = super.readFieldCount(buf);

        byte mask = buf.get();

        for (int i = 0; i < mask; i++) {
            int length = BufferCodec.readUnsignedShort(buf);
            int fid = buf.getInt();
            // len holds the position where the body starts and is passed to readExtra after the
            // switch.
            int len = buf.position();

            switch(fid) {
            case 1804718697:
                socket = SealedPayload.read(buf);
                break;
            case 2094091857:
                metaLink = Ciphertext.read(buf);
                break;
            case -264423066:
                parentLink = Ciphertext.read(buf);
                break;
            case 1510658225:
                ownerId = ElementKey.readKey(buf);
                break;
            case 392852947:
                socketKeys = WrappedKey.read(buf);
                break;
            default:
                addExtra(buf, length, fid, notFound);
                break;
            }

            readExtra(buf, len, length, fid);
        }

        return notFound + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int notFound = super.writeFieldCount(buf);

        byte mask = 0;

        int reserved = reserveByte(buf);

        // The write order differs from the switch order; reading matches fields by id, so the
        // order does not matter.
        if (ownerId != null) {
            mask++;
            int start = reserveLength(buf, 1510658225);
            ownerId.toBytes(buf);
            patchLength(buf, start);
        }

        if (parentLink != null) {
            mask++;
            int start = reserveLength(buf, -264423066);
            parentLink.toBytes(buf);
            patchLength(buf, start);
        }

        if (socketKeys != null) {
            mask++;
            int start = reserveLength(buf, 392852947);
            socketKeys.toBytes(buf);
            patchLength(buf, start);
        }

        if (socket != null) {
            mask++;
            int start = reserveLength(buf, 1804718697);
            socket.toBytes(buf);
            patchLength(buf, start);
        }

        if (metaLink != null) {
            mask++;
            int start = reserveLength(buf, 2094091857);
            metaLink.toBytes(buf);
            patchLength(buf, start);
        }

        writeCountedExtras(buf, mask, reserved, notFound);
        return notFound + 1;
    }
}
