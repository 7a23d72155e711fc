/*
 * A folder node of type 53 that adds three optional encrypted fields to EncryptedFolder: a share
 * socket that seals the node key to a public key, a public copy of the node key, and a parent link
 * that holds the parent's own key encrypted under this node's own key. The key-handling overrides
 * (applyKeys, verifyLink, rotatePowerKey, rebind, rotateMetaKey) call the superclass first and
 * then check or rebuild whichever fields are present, using getOwnKey and getNodeKey as they stand
 * after that call. readFieldCount and writeFieldCount store the fields as tagged, length-prefixed
 * entries after the superclass's own fields.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Node of type 53 that may carry a parent link, a share socket for folders shared with users and a public
 * copy of its node key.
 */
public class FileNode extends EncryptedFolder {
    /**
     * Non-null exactly when isPublicFolder is true; readUnsupported sets it by sealing the node
     * key, and notSupported clears it.
     */
    private SealedPayload shareSocket;
    /**
     * Set to the current node key by setPublic(true) and refreshed by rotatePowerKey; publish
     * unlocks a record with it.
     */
    private VersionedKey publicKey;
    /**
     * The parent's own key encrypted under this node's own key; null when no parent link was made.
     */
    private Ciphertext parentLink;

    /**
     * Passes nodeKey first and ownKey last to EncryptedFolder, with false between them; none of
     * this class's fields are set.
     */
    protected FileNode(VersionedKey ownKey, VersionedKey nodeKey) {
        super(nodeKey, false, ownKey);
    }

    /**
     * Creates a node whose own key links to the given parent key.
     *
     * @param parentKey the parent key linked from this node's own key
     */
    public FileNode(VersionedKey ownKey, VersionedKey nodeKey, VersionedKey parentKey) {
        this(ownKey, nodeKey);

        // getOwnKey is read only after this(...) has run, so the link is built with the own key
        // exactly as EncryptedFolder stores it.
        parentLink = new Ciphertext(getOwnKey(), parentKey);
    }

    @Override
    protected void applyKeys(VersionedKey metaKey, Node parent) throws ServiceException {
        super.applyKeys(metaKey, parent);
        // The link is checked only if it exists and the parent is a FileNode or has an own key; a
        // non-FileNode parent whose getOwnKey returns null skips the check.
        boolean validate = false;
        if (parentLink != null) {
            validate = true;
            if (!(parent instanceof FileNode) && parent.getOwnKey() == null) {
                validate = false;
            }
        }
        if (validate) {
            try {
                // Any CryptoException from checkKeys is rethrown as a ServiceException.
                parentLink.checkKeys(getOwnKey(), parent.getOwnKey());
            } catch (CryptoException e) {
                throw new ServiceException(e);
            }
        }
    }

    @Override
    public void verifyLink(VersionedKey nodeKey, Node parent) throws ServiceException {
        try {
            super.verifyLink(nodeKey, parent);
            if (parentLink != null) {
                // Unlike applyKeys, this decrypts the link whatever the parent's type; verifyKeys
                // compares the result with the parent's own key under the label "ParentMetaLink".
                verifyKeys(parentLink.decrypt(getOwnKey()), parent.getOwnKey(), "ParentMetaLink");
            }
        } catch (CryptoException e) {
            throw new ServiceException(e);
        }
    }

    @Override
    public synchronized void initFromRecord(Element2 record, PrivateKey setupKeyPair) throws AlreadyUnlockedException, ElementSuspendedException {
        // Only a shared folder can be opened here: its socket is opened with the given private key
        // to recover the node key sealed by readUnsupported. A failure to open or decode, or a
        // node that is not shared, ends in ElementSuspendedException.
        if (isPublicFolder()) {
            try {
                VersionedKey metaKey = shareSocket.open(setupKeyPair);
                initWithKey(record, metaKey);
            } catch (CryptoException | CodecException2 e) {
                throw new ElementSuspendedException(record);
            }
        } else {
            throw new ElementSuspendedException(record);
        }
    }

    public void setKey(VersionedKey nodeKey) {
        // Writes the inherited parentPowerKey as this node's node key encrypted under the given
        // key; the parent link is left as it is.
        parentPowerKey = new Ciphertext(nodeKey, getNodeKey());
    }

    public synchronized void publish(Element2 record) throws ElementSuspendedException, AlreadyUnlockedException {
        // Unlocks the record with the stored public copy of the node key; a node not made public
        // through setPublic(true) is refused.
        if (isPublic()) {
            initWithKey(record, publicKey);
        } else {
            throw new ElementSuspendedException(record);
        }
    }

    @Override
    public void rotatePowerKey(VersionedKey ownKey, Node parent) {
        super.rotatePowerKey(ownKey, parent);
        // The superclass has just replaced the node key, so the socket is re-enveloped and the
        // public copy refreshed to keep both equal to getNodeKey.
        if (isPublicFolder()) {
            shareSocket = shareSocket.withEnvelope(getNodeKey());
        }
        if (publicKey != null) {
            publicKey = getNodeKey();
        }
    }

    @Override
    public void readUnsupported(PublicKey key) {
        // Seals the current node key to the given public key, which makes isPublicFolder true.
        shareSocket = new SealedPayload(key, getNodeKey());
    }

    @Override
    public VersionedKey getParentKey() throws CryptoException {
        if (parentLink != null) {
            // A link exists, but without an own key it can't be decrypted, so null is returned,
            // the same as when there is no link.
            return getOwnKey() == null ? null : parentLink.decrypt(getOwnKey());
        }
        return null;
    }

    @Override
    public void rebind(VersionedKey newNodeKey, Node parent) {
        super.rebind(newNodeKey, parent);
        if (parentLink != null) {
            // The link is rebuilt from the new parent's own key under this node's own key as the
            // superclass left it.
            parentLink = new Ciphertext(getOwnKey(), parent.getOwnKey());
        }
    }

    @Override
    public void rotateMetaKey(VersionedKey ownKey, Node parent) {
        super.rotateMetaKey(ownKey, parent);
        if (parentLink != null) {
            parentLink = new Ciphertext(getOwnKey(), parent.getOwnKey());
        }
    }

    @Override
    public boolean isPublicFolder() {
        return shareSocket != null;
    }

    @Override
    public SealedPayload getSharingInfo() {
        return shareSocket;
    }

    @Override
    public void notSupported() {
        shareSocket = null;
    }

    public boolean isPublic() {
        return publicKey != null;
    }

    public void setPublic(boolean flag) {
        // The assert runs only with assertions enabled; without them, setPublic(true) on a null
        // node key stores null and isPublic stays false.
        assert getNodeKey() != null;
        if (flag) {
            publicKey = getNodeKey();
        } else {
            publicKey = null;
        }
    }

    @Override
    public short getType() {
        return 53;
    }

    public FileNode() {}

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int notFound = super.readFieldCount(buf);

        // Each entry is an unsigned-short length, an int field id, then the body; known ids fill
        // fields, and any other id is handed to addExtra.
        byte fieldCount = buf.get();

        for (int i = 0; i < fieldCount; i++) {
            int length = BufferCodec.readUnsignedShort(buf);
            int fid = buf.getInt();
            int endStart = buf.position();

            switch(fid) {
            case 1062621103:
                shareSocket = SealedPayload.read(buf);
                break;
            case -264423066:
                parentLink = Ciphertext.read(buf);
                break;
            case -1858595439:
                publicKey = VersionedKey.read(buf);
                break;
            default:
                addExtra(buf, length, fid, notFound);
                break;
            }

            // readExtra receives the body start and the declared length after every entry, known
            // or unknown.
            readExtra(buf, endStart, length, fid);
        }

        // Returns one more than the superclass's result; that value is what a subclass receives as
        // notFound.
        return notFound + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int notFound = super.writeFieldCount(buf);

        byte fieldCount = 0;

        // A byte is reserved for the field count, and writeCountedExtras gets its offset and the
        // final count once the fields are written.
        int dataOffset = reserveByte(buf);

        // Only non-null fields are written, so an absent field is simply missing from the output
        // and reads back as null; patchLength fills in each reserved length after the body is
        // written.
        if (shareSocket != null) {
            fieldCount++;
            int lengthOffset = reserveLength(buf, 1062621103);
            shareSocket.toBytes(buf);
            patchLength(buf, lengthOffset);
        }

        if (parentLink != null) {
            fieldCount++;
            int lengthOffset = reserveLength(buf, -264423066);
            parentLink.toBytes(buf);
            patchLength(buf, lengthOffset);
        }

        if (publicKey != null) {
            fieldCount++;
            int lengthOffset = reserveLength(buf, -1858595439);
            publicKey.toBytes(buf);
            patchLength(buf, lengthOffset);
        }

        writeCountedExtras(buf, fieldCount, dataOffset, notFound);
        return notFound + 1;
    }
}
