/*
 * Stores one key encrypted under another and restores it. The public constructor encrypts the
 * target key's bytes with the source key's stream cipher, doubling them when the target key is the
 * shorter one. decrypt reverses this and requires any second copy to decode to an equal key. A
 * record is a type byte, then one byte holding the source and target key versions in its high and
 * low 4 bits, then the encrypted block. The type fixes both the block length and which key class
 * decrypt rebuilds.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Ciphertext {

	private byte type;
	private byte[] data;
	private byte fromVersion;
	private byte toVersion;

	private Ciphertext(ByteBuffer ds) {
		// Java evaluates arguments left to right, so the type byte is read before the version
		// byte.
		this(ds.get(), ds.get(), ds);
	}

	private Ciphertext(byte _type, int v, ByteBuffer ds) {
		assert 1 <= _type && _type <= 5 : (int) type;

		type = _type;
		// Masking drops the sign-extension bits, so header byte 0x3A gives source version 3 and
		// target version 10.
		fromVersion = (byte) ((v >>> 4) & 0xF);
		toVersion = (byte) (v & 0xF);
		data = new byte[dataLength()];
		ds.get(data);
	}

	private int dataLength() {
		if (type == 1 || type == 2)
			return 16;
		else {
			assert type == 3 || type == 4 || type == 5;
			return 32;
		}
	}

	public Ciphertext(VersionedKey from, VersionedKey to) {
		assert to != null : "to=" + to + ", from=" + from;
		assert from != null : "to=" + to + ", from=" + from;
		assert to.getVersion() == 1 || to.getVersion() == 2 || to.getVersion() == 3 : "version=" + to.getVersion();

		fromVersion = from.getKeyVersion();
		toVersion = to.getKeyVersion();
		byte[] toRaw = keyBlock(from, to);
		// The type is chosen from the padded length, so a 16-byte target under a 32-byte source is
		// stored doubled, as type 3 or 4.
		type = typeFor(to, toRaw.length);
		ByteBuffer b = from.encryptStream(ByteBuffer.wrap(toRaw));
		// The backing array is kept only when the buffer spans it exactly; otherwise the remaining
		// bytes are copied out.
		if (b.hasArray() && b.arrayOffset() == 0 && b.remaining() == b.array().length)
			data = b.array();
		else {
			data = new byte[b.remaining()];
			b.get(data);
		}
		assert toRaw.length == data.length;
	}

	private byte typeFor(VersionedKey to, int toRawLen) {
		if (toRawLen == 16) {
			if (to.getVersion() == 1)
				return 1;
			if (to.getVersion() == 2)
				return 2;
			throw new RuntimeException("Invalid version: " + to.getVersion());
		} else {
			assert toRawLen == 32;
			if (to.getVersion() == 1)
				return 3;
			if (to.getVersion() == 2)
				return 4;
			if (to.getVersion() == 3)
				return 5;
			throw new RuntimeException("Invalid version: " + to.getVersion());
		}
	}

	/**
	 * Returns <code>to</code>'s key, repeated twice if it is shorter than the longer of the two keys.
	 */
	private byte[] keyBlock(VersionedKey from, VersionedKey to) {
		int size = Math.max(from.getByteLength(), to.getByteLength());
		byte[] toRaw = CryptoUtil.keyBytes(to.getKey());
		if (toRaw.length == size) {
			return toRaw;
		} else {
			// A shorter target must be exactly half the size; its bytes are then written twice,
			// back to back.
			assert size == 2 * toRaw.length;
			byte[] out = new byte[size];
			System.arraycopy(toRaw, 0, out, 0, toRaw.length);
			System.arraycopy(toRaw, 0, out, toRaw.length, toRaw.length);
			return out;
		}
	}

	/**
	 * Gives the class tag that VersionedKey.fromBuffer expects: types 1 and 3 map to 1, types 2
	 * and 4 to 2, and type 5 to 3.
	 */
	private byte getSourceVersion() {
		switch (type) {
		case 1:
		case 3:
			return 1;
		case 2:
		case 4:
			return 2;
		case 5:
			return 3;
		default:
			throw new RuntimeException(Byte.toString(type));
		}
	}

	public VersionedKey decrypt(VersionedKey from) throws CryptoException {
		if (from.getKeyVersion() != fromVersion)
			throw new CryptoException("Wrong key version, needed: " + fromVersion + ", provided: " + from.getKeyVersion());
		ByteBuffer prep = from.decryptStream(ByteBuffer.wrap(data));
		VersionedKey key = VersionedKey.fromBuffer(prep, toVersion, getSourceVersion());
		// Bytes remain only for a doubled block, and the second copy must decode to a key equal to
		// the first.
		if (prep.hasRemaining()) {
			VersionedKey key2 = VersionedKey.fromBuffer(prep, toVersion, getSourceVersion());
			if (!key.equals(key2))
				throw new CryptoException("Something went horribly wrong: decoded keys differ");
		}
		return key;
	}

	public void checkKeys(VersionedKey from, VersionedKey to) throws CryptoException {
		// Skipped when from is null; otherwise both versions must match the header.
		if (from != null && (from.getKeyVersion() != fromVersion || to.getKeyVersion() != toVersion))
			throw new CryptoException(from.getKeyVersion() + " ?= " + fromVersion + "\t" + to.getKeyVersion() + " ?= " + toVersion);
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof Ciphertext) {
			Ciphertext o = (Ciphertext) other;
			if (data.length != o.data.length)
				return false;
			for (int i = 0; i < data.length; i++)
				if (data[i] != o.data[i])
					return false;
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(data);
	}

	public static Ciphertext read(ByteBuffer ds) {
		return new Ciphertext(ds);
	}

	public void toBytes(ByteBuffer bb) {
		// both key versions packed into one byte, one nibble each
		bb.put(type);
		bb.put((byte) ((fromVersion << 4) | toVersion));
		bb.put(data);
	}

	public static Ciphertext readRaw(ByteBuffer ds) {
		// The raw form has no header: it reads a 32-byte type 5 block with both versions 0, which
		// is the form writeRaw writes back.
		return new Ciphertext((byte) 5, 0, ds);
	}

	public void writeRaw(ByteBuffer bb) {
		assert type == 5;
		assert fromVersion == 0 && toVersion == 0;
		bb.put(data);
	}

}
