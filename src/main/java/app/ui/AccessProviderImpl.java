/*
 * Writes a signed block into a ByteBuffer in two passes over the same buffer. The first toBytes
 * call writes a marker byte and records where the content starts. The caller then writes the
 * content, and a second toBytes call with the same buffer appends a type byte, the content length,
 * bytes produced from that content, the signer tags and, when there is a nonce, the encrypted
 * nonce and its signature. The key material comes from SignatureMaterial, and which of the three
 * types is written depends on whether a key and a nonce exist. Stored stack traces tie a failure
 * in the second pass back to where the object was created and first written.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AccessProviderImpl extends AccessProvider {

    private final KeyProvider keyProvider;
    private final PrivateKey signatureKey;
    private final VersionedKey nonce;
    private final byte[] encryptedNonce;
    private final byte[] signature;
    // Position where the signed content starts
    private int startPos;
    /**
     * The buffer of an open pass, compared by identity. Passing a different object, even a
     * duplicate of the same buffer, starts a new first pass. The field is reset to null when the
     * second pass completes.
     */
    private ByteBuffer writingBuffer = null;
    /**
     * Captured at construction and chained as the cause of firstCallTrace, so an error report
     * shows both where the object was made and where writing began.
     */
    private final Exception creationTrace;
    private Exception firstCallTrace = null;
    private ByteBuffer firstCallBuffer = null;

    public AccessProviderImpl(final ElementKey signer, final PrivateKey signatureKey) {
        this(new KeyHolder(signer), new SignatureMaterial(signatureKey));
    }

    public AccessProviderImpl(final KeyProvider keyProvider, final PrivateKey signatureKey) {
        this(keyProvider, new SignatureMaterial(signatureKey));
    }

    public AccessProviderImpl(final KeyProvider keyProvider, final SignatureMaterial signatureMaterial) {
        // The signer is taken from the provider once, at construction, so later changes to what
        // the provider returns do not affect this signature.
        super(keyProvider.getKey());
        this.keyProvider = keyProvider;
        signatureKey = signatureMaterial.getSignatureKey();
        nonce = signatureMaterial.getNonce();
        encryptedNonce = signatureMaterial.getEncryptedNonce();
        signature = signatureMaterial.getSignature();
        creationTrace = new Exception("SerializableSignatureFirstTime instantiation");
    }

    public AccessProviderImpl(final KeyProvider keyProvider, final ElementKey secondarySigner, final PrivateKey signatureKey) {
        this(keyProvider, secondarySigner, new SignatureMaterial(signatureKey));
    }

    public AccessProviderImpl(final KeyProvider keyProvider, final ElementKey secondarySigner, final SignatureMaterial signatureMaterial) {
        super(keyProvider.getKey(), secondarySigner);
        this.keyProvider = keyProvider;
        signatureKey = signatureMaterial.getSignatureKey();
        nonce = signatureMaterial.getNonce();
        encryptedNonce = signatureMaterial.getEncryptedNonce();
        signature = signatureMaterial.getSignature();
        creationTrace = new Exception("SerializableSignatureFirstTime instantiation");
    }

    @Override
    public void toBytes(final ByteBuffer bb) {
        // The same buffer object coming back means the caller has finished writing the content and
        // this call closes the pass.
        final boolean firstTime = bb != writingBuffer;
        if (firstTime) {
            firstCallTrace = new Exception("first toBytes call", creationTrace);
            // A duplicate preserves the buffer's position and limit at the first call, for the
            // error message if the second pass fails.
            firstCallBuffer = bb.duplicate();
            // Marker byte written before the signed content
            bb.put((byte) 0x1);
            // startPos is recorded after the marker byte, so the marker is not part of the signed
            // range.
            startPos = bb.position();
            writingBuffer = bb;
        } else {
            try {
                final int endPos = bb.position();
                final byte type;
                // No key gives type 0x6 with no extra bytes. A key without a nonce gives 0x2 using
                // decryptFrom. A key with a nonce gives 0x08 using the nonce's transformBuffer.
                if (signatureKey == null) {
                    type = 0x6;
                } else if (nonce == null) {
                    type = 0x2;
                } else {
                    type = 0x08;
                }
                bb.put(type);
                // The length covers only the content: for example, startPos 10 and endPos 110 give
                // 100.
                bb.putInt(endPos - startPos);

                // A separate view limited to startPos through endPos lets the transform read just
                // the content without moving bb's position, which now sits after the type byte and
                // length.
                final ByteBuffer fw = bb.duplicate();
                fw.limit(endPos);
                fw.position(startPos);
                final byte[] encrypted;

                if (signatureKey == null) encrypted = new byte[0];
                else if (nonce == null) {
                    encrypted = signatureKey.decryptFrom(fw);
                } else {
                    encrypted = nonce.transformBuffer(fw);
                }
                // The produced bytes are expected to be 256, 32 or 0 long, and the check runs only
                // with assertions enabled.
                assert encrypted.length == 256 || encrypted.length == 0 || encrypted.length == 32;
                bb.put(encrypted);
                writeSigners(bb);
                // A nonce is present only when SignatureMaterial was built with a key, so
                // encryptedNonce and signature are both non-null here.
                if (nonce != null) {
                    bb.put(encryptedNonce);
                    assert encryptedNonce.length == 256;
                    bb.put(signature);
                    assert signature.length == 256;
                }
                // Clearing the buffer lets this object write again, starting over with a new first
                // pass.
                writingBuffer = null;
            } catch (IllegalArgumentException e) {
                // The wrapper records the current buffer, the buffer state at the first call and
                // the start position to help trace mismatched passes.
                final IllegalArgumentException wrapped = new IllegalArgumentException(bb + ", " + firstCallBuffer +
                        ", " + startPos + " [@morgan]", e);
                try {
                    // initCause fails when the exception already has a cause, and that failure is
                    // ignored.
                    e.initCause(firstCallTrace);
                } catch (IllegalStateException ignored) {
                    // could already be set, not all throwables can be reused
                }
                throw wrapped;
            }
        }
    }
}
