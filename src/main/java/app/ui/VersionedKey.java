/*
 * Wraps symmetric key material together with a 4-bit version that counts rotations from 0 to 15
 * and then wraps to 0. The class itself uses 16-byte keys and class tag 1. read, fromBuffer and
 * derive choose DerivedKeyCipher or StrongKeyCipher for tags 2 and 3, while createNew, next and
 * fromBytes produce StrongKeyCipher. toBytes writes tag, version and key bytes, and read consumes
 * them tag first. Every cipher operation hands this key to CryptoUtil.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Locale;

import org.bouncycastle.crypto.Digest;

public class VersionedKey {
	private byte version;
	private KeyMaterial key;

	protected VersionedKey() {
		// getByteLength is called during construction, so a subclass override sets the key size
		// here and in the other constructors too.
		key = CryptoUtil.newSymmetricKey(getByteLength() * Byte.SIZE);
		version = 0;
	}

	protected VersionedKey(ByteBuffer keyBinary, byte v) {
		setKey(readKey(keyBinary));
		version = v;
	}

	private byte[] readKey(ByteBuffer keyBinary) {
		// Consumes exactly getByteLength bytes from the buffer's position; the version is supplied
		// separately, as Ciphertext does from its header.
		assert keyBinary.remaining() >= getByteLength();
		byte[] kb = new byte[getByteLength()];
		int DK = getByteLength();
		int DBB = keyBinary.remaining();
		int L = keyBinary.limit();
		int P = keyBinary.position();
		try {
			keyBinary.get(kb);
			return kb;
		} catch (IllegalArgumentException e) {
			String p = "DK: " + DK + " DBB: " + DBB + " L: " + L + " P: " + P + " PR ";
			p += " DK: " + getByteLength() + " DBB: " + keyBinary.remaining() + " L: " + keyBinary.limit() + " P: " + keyBinary.position();
			throw new IllegalArgumentException(p, e);
		}
	}

	protected VersionedKey(byte[] keyBinary) {
		assert keyBinary.length >= getByteLength();
		// Longer input is folded in by XOR: with a 16-byte key and 20 input bytes, bytes 16 to 19
		// are XORed into positions 0 to 3.
		if (keyBinary.length != getByteLength()) {
			// fold the surplus bytes into the key by XOR
			byte[] kb = new byte[getByteLength()];
			System.arraycopy(keyBinary, 0, kb, 0, getByteLength());
			for (int i = getByteLength(); i < keyBinary.length; i++)
				kb[i % getByteLength()] ^= keyBinary[i];
			keyBinary = kb;
		}
		setKey(keyBinary);
	}

	@Deprecated
	public VersionedKey(String username, String password) {
		try {
			// Only the username is lowercased, with an English locale. Both strings are encoded as
			// windows-1252, concatenated and hashed, and the first getByteLength bytes of the
			// digest become the key.
			byte[] a = username.toLowerCase(Locale.ENGLISH).getBytes("windows-1252");
			byte[] b = password.getBytes("windows-1252");
			byte[] x = new byte[a.length + b.length];
			System.arraycopy(a, 0, x, 0, a.length);
			System.arraycopy(b, 0, x, a.length, b.length);
			byte[] key = digest(x);
			byte[] keyBinary = new byte[getByteLength()];
			assert key.length >= keyBinary.length;
			System.arraycopy(key, 0, keyBinary, 0, keyBinary.length);
			setKey(keyBinary);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private byte[] digest(byte[] in) {
		Digest sha256 = CryptoUtil.newHashEngine();
		sha256.update(in, 0, in.length);
		byte[] out = new byte[sha256.getDigestSize()];
		sha256.doFinal(out, 0);
		return out;
	}

	protected VersionedKey(ByteBuffer bb) {
		// This is the layout toBytes writes after its tag byte, which read has already consumed.
		version = bb.get();
		assert 0 <= version && version <= 15;
		byte[] keyBinary = new byte[getByteLength()];
		bb.get(keyBinary);
		setKey(keyBinary);
	}

	void setKey(byte[] keyBinary) {
		assert keyBinary.length == getByteLength();
		key = CryptoUtil.wrapKey(keyBinary);
	}

	byte getKeyVersion() {
		return version;
	}

	public VersionedKey next() {
		// The new key is a fresh StrongKeyCipher whatever this key's class; only the version
		// carries over, incremented.
		VersionedKey newKey = createNew();
		newKey.version = nextVersion();
		return newKey;
	}

	private byte nextVersion() {
		// Wraps within 4 bits so the version fits a half-byte of a Ciphertext header: 15 is
		// followed by 0.
		return version == 15 ? 0 : (byte) (version + 1);
	}

	public boolean sameVersion(VersionedKey originKey) {
		// True when this key's version is one step after originKey's, for example origin 15 and
		// this 0.
		return originKey.nextVersion() == getKeyVersion();
	}

	public KeyMaterial getKey() {
		return key;
	}

	public static VersionedKey read(ByteBuffer ds) {
		byte t = ds.get();
		if (t == 1)
			return new VersionedKey(ds);
		if (t == 2)
			return new DerivedKeyCipher(ds);
		if (t == 3)
			return new StrongKeyCipher(ds);
		throw new RuntimeException(Byte.toString(t));
	}

	@Override
	public boolean equals(Object o) {
		// Only key bytes are compared, so keys differing only in version are equal.
		return o instanceof VersionedKey && CryptoUtil.keysEqual(((VersionedKey) o).getKey(), getKey());
	}

	@Override
	public int hashCode() {
		return CryptoUtil.keyHash(getKey());
	}

	/**
	 * The encrypt and decrypt variants differ only in the flags passed to CryptoUtil.process. The
	 * first flag picks the direction; the second is true for the plain and Buffer forms and false
	 * for Raw and Stream.
	 */
	public void encrypt(ByteBuffer in, ByteBuffer out, int... attrs) {
		CryptoUtil.process(getKey(), in, out, null, true, true);
	}

	public void decrypt(ByteBuffer in, ByteBuffer out, int... attrs) {
		CryptoUtil.process(getKey(), in, out, null, false, true);
	}

	public ByteBuffer encryptBuffer(ByteBuffer in, int... attrs) {
		return CryptoUtil.process(getKey(), in, null, true, true);
	}

	public ByteBuffer decryptBuffer(ByteBuffer in, int... attrs) {
		return CryptoUtil.process(getKey(), in, null, false, true);
	}

	public void encryptRaw(ByteBuffer in, ByteBuffer out, int... attrs) {
		CryptoUtil.process(getKey(), in, out, null, true, false);
	}

	public void decryptRaw(ByteBuffer in, ByteBuffer out, int... attrs) {
		CryptoUtil.process(getKey(), in, out, null, false, false);
	}

	public byte[] transform(byte[] in) {
		return CryptoUtil.hashKeyed(getKey(), in);
	}

	public byte[] transformBuffer(ByteBuffer in) {
		return transform(WireCodec.readRemaining(in));
	}

	public ByteBuffer encryptStream(ByteBuffer in) {
		return CryptoUtil.process(getKey(), in, null, true, false);
	}

	public ByteBuffer decryptStream(ByteBuffer in) {
		return CryptoUtil.process(getKey(), in, null, false, false);
	}

	public ByteBuffer serialize() {
		// The two extra bytes hold the class tag and the version; flip leaves the buffer ready to
		// read from position 0.
		ByteBuffer b = ByteBuffer.allocate(getByteLength() + 2);
		toBytes(b);
		b.flip();
		return b;
	}

	public byte getVersion() {
		// This is the class tag that toBytes writes first; 1 is the value for which read and
		// fromBuffer choose this base class.
		return 1;
	}

	public byte[] getRawKey() {
		return CryptoUtil.keyBytes(key);
	}

	public void toBytes(ByteBuffer bb) {
		byte[] preK = CryptoUtil.keyBytes(key);
		bb.put(getVersion());
		bb.put(version);
		bb.put(preK);
	}

	@Override
	public String toString() {
		String s = "Key: ";
		for (byte b : CryptoUtil.keyBytes(key)) {
			// For a byte argument %x prints the unsigned value, so 0xFF gives "ff", and single
			// digits are zero-padded. Key bytes 0x0A and 0xFF print as "KEY: 0AFF", with the
			// prefix uppercased too.
			String x = String.format("%x", b);
			if (x.length() == 1)
				x = "0" + x;
			s += x;
		}
		return s.toUpperCase();
	}

	public static VersionedKey createNew() {
		return new StrongKeyCipher();
	}

	public static VersionedKey fromBuffer(ByteBuffer b, byte v, byte t) {

		// A tag of 0 or below also selects this base class.
		if (t <= 1)
			return new VersionedKey(b, v);
		if (t == 2)
			return new DerivedKeyCipher(b, v);
		if (t == 3)
			return new StrongKeyCipher(b, v);
		throw new RuntimeException("v: " + t);
	}

	public static VersionedKey derive(String u, String p, byte t) {
		if (t <= 1)
			return new VersionedKey(u, p);
		if (t == 2)
			return new DerivedKeyCipher(u, p);
		if (t == 3)
			return new StrongKeyCipher(u, p);
		throw new RuntimeException("v: " + t);
	}

	public int getByteLength() {
		return 16;
	}

	public int getSerializedLength() {
		return getByteLength() + 2;
	}

	public static VersionedKey fromBytes(byte[] k) {
		return new StrongKeyCipher(k);
	}
}
