package app.ui;

import java.nio.ByteBuffer;

/**
 * Record of a member key: a status (1 initiated, 2 confirmed), a group id, and a 16-byte encrypted
 * digest of the personal key.
 */
public class GroupKeyRecord {

    private final byte[] digest;
    private final ElementKey keyId;

    private byte status;

    public GroupKeyRecord(ElementKey groupId, VersionedKey keyToInvite, ElementKey personalKey) {
        this.keyId = groupId;
        this.status = 1;
        this.digest = computeDigest(keyToInvite, personalKey);
        try {
            assert decodeKeyId(keyToInvite).equals(personalKey);
        } catch (CodecException2 e) {
            assert false;
        }
    }

    /**
     * Keeps the old group id and status but re-encrypts the digest for the new key.
     */
    public GroupKeyRecord(GroupKeyRecord old, ElementKey personalKey, VersionedKey keyToInvite) {
        this.keyId = old.getKeyId();
        this.status = old.status;
        this.digest = computeDigest(keyToInvite, personalKey);
        try {
            assert decodeKeyId(keyToInvite).equals(personalKey);
        } catch (CodecException2 e) {
            assert false;
        }
    }

    public GroupKeyRecord(ByteBuffer in) {
        this.status = in.get();
        assert status == 1 || status == 2;

        this.keyId = ElementKey.readKey(in);
        // The digest is fixed at 16 bytes, matching computeDigest's buffer.
        this.digest = new byte[16];
        in.get(digest);

    }

    /**
     * Encrypts a version byte followed by the given member key into a 16-byte digest.
     */
    private byte[] computeDigest(VersionedKey keyToInvite, ElementKey newUserId) {
        ByteBuffer out = ByteBuffer.allocate(16);
        // Plain block layout: version byte 1, then the member key; the buffer is 16 bytes.
        out.put((byte) 1);
        newUserId.toBytes(out);
        // clear rewinds to position 0 with the limit at 16, so all 16 bytes are encrypted,
        // including trailing zeros.
        out.clear();
        ByteBuffer cipherText = keyToInvite.encryptStream(out);

        // The backing array is returned whole, which assumes the cipher text fills it exactly.
        if (cipherText.hasArray()) {
            return cipherText.array();
        }
        byte[] result = new byte[cipherText.remaining()];
        cipherText.get(result);
        return result;
    }

    /**
     * Moves an initiated record to the confirmed state and notifies the list, if given.
     *
     * @param membershipList
     */
    public void activate(PageChain membershipList) {
        // Only the move from 1 to 2 updates the list count; confirming twice has no effect.
        if (status == 1) {
            status = 2;
            if (membershipList != null)
                membershipList.moveCount();
        }
    }

    public boolean isConfirmed() {
        return status == 2;
    }

    public ElementKey getKeyId() {
        return keyId;
    }

    public ElementKey decodeKeyId(VersionedKey keyToInvite) throws CodecException2 {


        ByteBuffer out = keyToInvite.decryptStream(ByteBuffer.wrap(digest));

        // The last four plain bytes must be zero; this check rejects a digest decrypted with the
        // wrong key.
        int zero = out.getInt(12);
        if (zero == 0) {
            byte version = out.get();
            assert version == 1;
            ElementKey result = ElementKey.readKey(out);
            assert result.getElementType() == 11;
            return result;
        }
        throw new CodecException2("Wrong MemberList key");

    }

    public static GroupKeyRecord fromBuffer(ByteBuffer in) {
        return new GroupKeyRecord(in);
    }

    public void toBytes(ByteBuffer out) {
        out.put(status);
        keyId.toBytes(out);
        out.put(digest);
    }
}
