/*
 * A node of type 54 that links an element to its parent folder: linkKey holds the element's own
 * key encrypted under the folder's files key. unlockKey, verifyLink and applyTo decrypt the link
 * with the folder's current files key; rebind, relink and deriveKey wrap it again. updateKey wraps
 * it again under the transient parentKey, which the constructor, unlockKey, rebind and relink set,
 * but deserialization does not. The node has no own or node key, so both getters throw.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ParentNode extends Node {
    private Ciphertext linkKey;
    /** The parent files key the link is wrapped under, once known; not stored. */
    private transient VersionedKey parentKey;

    public ParentNode(VersionedKey ownKey, VersionedKey nodeKey) {
        // nodeKey serves as the parent's files key and ownKey is the key that gets wrapped.
        linkKey = new Ciphertext(nodeKey, ownKey);
        parentKey = nodeKey;
    }

    @Override
    public VersionedKey unlockKey(EncryptedFolder parent, ElementKey id) {
        try {
            VersionedKey key = linkKey.decrypt(parent.getFilesKey());
            // parentKey is remembered only after the decrypt succeeds, so that updateKey can wrap
            // the link again later.
            parentKey = parent.getFilesKey();
            return key;
        } catch (CryptoException e) {
            // A decrypt failure surfaces as a ServiceException.
            throw new ServiceException(e);
        }
    }

    @Override
    public void updateKey(ElementKey id, VersionedKey old, VersionedKey updated) {
        // With no new key or no known parent key the link stays as it is.
        if (updated != null && parentKey != null) {
            // parentKey is transient, so on a node read from bytes this runs only after unlockKey,
            // rebind or relink has set it.
            linkKey = new Ciphertext(parentKey, updated);
        }
    }

    @Override
    public void verifyLink(VersionedKey ownKey, Node parentRecord) throws ServiceException {
        // parentRecord must be an EncryptedFolder, or the cast throws ClassCastException; the
        // check is equals between the given key and the unwrapped one.
        EncryptedFolder parent = (EncryptedFolder) parentRecord;
        try {
            VersionedKey parentKey = parent.getFilesKey();
            VersionedKey parentLinkKey = linkKey.decrypt(parentKey);
            if (!ownKey.equals(parentLinkKey)) {
                throw new ServiceException("Parent files key is not properly linked to file key");
            }
        } catch (CryptoException e) {
            throw new ServiceException(e);
        }
    }

    @Override
    public synchronized void applyTo(Element2 record, Node updateNode) throws ElementSuspendedException, AlreadyUnlockedException {
        EncryptedFolder parentFolder = (EncryptedFolder) updateNode;
        VersionedKey parentKey = parentFolder.getFilesKey();
        try {
            // A folder without a files key can't decrypt the link, so the record is suspended.
            if (parentKey == null) {
                throw new ElementSuspendedException(record);
            }
            VersionedKey ownKey = linkKey.decrypt(parentKey);
            // The record is decrypted with the own key unwrapped from the link.
            record.decrypt(ownKey);
        } catch (CodecException e) {
            throw new ElementSuspendedException(record, e);
        } catch (CryptoException e) {
            throw new ElementSuspendedException(record, e);
        }
    }

    @Override
    public void rebind(VersionedKey ownKey, Node newParent) {
        EncryptedFolder folder = (EncryptedFolder) newParent;
        linkKey = new Ciphertext(folder.getFilesKey(), ownKey);
        parentKey = folder.getFilesKey();
    }

    @Override
    public VersionedKey getOwnKey() {
        throw new UnknownRoleException();
    }

    @Override
    public VersionedKey getNodeKey() {
        throw new UnknownRoleException();
    }

    @Override
    public VersionedKey deriveKey(EncryptedFolder folder, VersionedKey nodeKey) {
        // For a given key K, K.next() is wrapped under the folder's files key and returned;
        // parentKey is not updated here.
        nodeKey = nodeKey.next();
        linkKey = new Ciphertext(folder.getFilesKey(), nodeKey);
        return nodeKey;
    }

    @Override
    public void relink(VersionedKey ownKey, VersionedKey oldParentKey, VersionedKey newParentKey) {
        // Wraps under the new parent key; the old one is not used.
        linkKey = new Ciphertext(newParentKey, ownKey);
        parentKey = newParentKey;
    }

    @Override
    public short getType() {
        return 54;
    }

    public ParentNode() {}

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
            case 1029640241:
                linkKey = Ciphertext.read(buf);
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

        if (linkKey != null) {
            mask++;
            int start = reserveLength(buf, 1029640241);
            linkKey.toBytes(buf);
            patchLength(buf, start);
        }

        writeCountedExtras(buf, mask, reserved, notFound);
        return notFound + 1;
    }
}
