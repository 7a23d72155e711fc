/*
 * Holds one key record made of a type byte from 1 to 4, an int of flags, a primary ciphertext,
 * then either a sealed extension payload (types 3 and 4) or a secondary ciphertext (types 1 and
 * 2), and an owner key. The constructor and toBytes use the same field order and the same
 * type-based branch. decrypt uses only the primary ciphertext.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class KeyEpoch implements Cloneable {

    private final int flags;
    private Ciphertext primaryCipher;

    private Ciphertext secondaryCipher;
    private SealedPayload extension;


    private ElementKey ownerId;
    private byte type;

    private KeyEpoch(ByteBuffer source) {
        this.type = source.get();
        // The range 1 to 4 is checked only when assertions are enabled; any other value is read as
        // a non-extended type.
        assert type >= 1 && type <= 4;
        flags = source.getInt();
        primaryCipher = Ciphertext.read(source);
        if (isExtended()) {
            extension = SealedPayload.read(source);
        } else {
            secondaryCipher = Ciphertext.read(source);
        }
        ownerId = ElementKey.readKey(source);
    }

    private boolean isExtended() {
        // Types 3 and 4 are extended while 1 and 3 are primary, so type 3 is both; for example,
        // type 2 reads a secondary ciphertext and is not primary.
        return type == 3 | type == 4;
    }

    public boolean isPrimary() {
        return type == 1 || type == 3;
    }

    public VersionedKey decrypt(VersionedKey original) throws CodecException2 {
        return primaryCipher.decrypt(original);
    }

    public ElementKey getKeyId() {
        return ownerId;
    }

    /**
     * Object.clone makes a shallow copy, so the ciphertexts and the owner key are shared; the
     * class implements Cloneable, so the checked exception is only wrapped.
     */
    public KeyEpoch copy() {
        try {
            return (KeyEpoch) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new LinkedRuntimeException(e);
        }
    }

    public static KeyEpoch read(ByteBuffer source) {
        return new KeyEpoch(source);
    }

    public void toBytes(ByteBuffer target) {
        target.put(type);
        target.putInt(flags);
        primaryCipher.toBytes(target);
        if (isExtended()) {
            extension.toBytes(target);
        } else {
            secondaryCipher.toBytes(target);
        }
        ownerId.toBytes(target);
    }

    @Override
    public Object clone() {
        return copy();
    }
}
