/*
 * Holds one 131072-byte block and derives a ShortHash from it for integrity checks. It also
 * encrypts or decrypts the block per blob index and serializes it through ByteBuffers. EMPTY is a
 * shared sentinel: encrypt and decrypt return it unchanged, and its hash is the fixed
 * ShortHash.ZERO.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Block {
	/**
	 * Tested by identity (==) below, so a separate all-zero Block is encrypted normally and hashed
	 * by content.
	 */
	public static final Block EMPTY = new ZeroBlock(new byte[131072]);
	private final byte[] data;
	public transient boolean dirty;

	public Block(byte[] data) {
		// Every block must be exactly 131072 bytes; the array is stored without copying, so later
		// writes to it change this block.
		assert data.length == 131072;
		this.data = data;
	}

	public ShortHash computeHash() {
		return new ShortHash(data);
	}

	public void verify(ShortHash expected) throws BlockHashPairPacket {
		ShortHash actualHash = computeHash();
		if (!expected.equals(actualHash)) {
			throw new BlockHashPairPacket(actualHash, expected);
		}
	}

	public Block encrypt(VersionedKey key, int blob) {
		// blob must be in 0..31; the result goes into a fresh buffer, leaving this block
		// untouched.
		assert 0 <= blob && blob < 32;
		if (this == EMPTY) {
			return this;
		}
		byte[] buffer = new byte[131072];
		key.encryptRaw(ByteBuffer.wrap(getRawData()), ByteBuffer.wrap(buffer), blob);
		return new Block(buffer);
	}

	/**
	 * decrypts the block that is in this object.
	 */
	public Block decrypt(VersionedKey key, int blob) {
		assert 0 <= blob && blob < 32;
		if (this == EMPTY) {
			return this;
		}
		byte[] buffer = new byte[131072];
		key.decryptRaw(ByteBuffer.wrap(getRawData()), ByteBuffer.wrap(buffer), blob);
		return new Block(buffer);
	}

	// ///////////////////////////////////////////////////////////////
	// data
	// ///////////////////////////////////////////////////////////////
	public byte[] getRawData() {
		return data;
	}

	// ///////////////////////////////////////////////////////////////
	// Object overrides
	// ///////////////////////////////////////////////////////////////

	@Override
	public int hashCode() {
		return ArrayUtil.hashCode(data);
	}

	@Override
	public boolean equals(Object obj) {
		Block other = (Block) obj;
		return CommonUtil.equals(other.data, this.data);
	}

	@Override
	public String toString() {
		return "Block " + computeHash();
	}

	// ///////////////////////////////////////////////////////////////
	// serialization
	// ///////////////////////////////////////////////////////////////

	public static Block read(ByteBuffer buf) {
		byte[] data = new byte[131072];
		buf.get(data);
		return new Block(data);
	}

	public void toBytes(ByteBuffer buf) {
		buf.put(getRawData());
	}
}
