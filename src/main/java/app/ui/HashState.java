package app.ui;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Running SHA-256 hash over the bytes given to update.
 */
public class HashState {

    private final MessageDigest digest;

    public HashState() throws NoSuchAlgorithmException {
        digest = MessageDigest.getInstance("SHA-256");
    }

    public void update(byte[] in, int offset, int length) {
        digest.update(in, offset, length);
    }

    public int getDigestLength() {
        return digest.getDigestLength();
    }

    /**
     * Writes the hash to out at offset and resets the state.
     */
    public int doFinal(byte[] out, int offset) {
        try {
            return digest.digest(out, offset, out.length - offset);
        } catch (DigestException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
