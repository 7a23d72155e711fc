/*
 * Holds the company's key pair history as an encrypted message whose encryption key is the company
 * power key. Private keys are kept newest first, and publicKey always belongs to the newest one.
 * unlock decrypts with the power key, and changePowerKey adds a new pair and may switch the
 * encryption key. Private keys are serialized to the additional buffer and the public key to the
 * main one.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CompanyPowerKeys extends EncryptedMessage implements Cloneable  {

	private PublicKey publicKey;
	private ArrayList<PrivateKey> privateKeys;

	/**
	 * The given key becomes the encryption key; one fresh KeyPair2 supplies the first private key
	 * and the public key.
	 */
	public CompanyPowerKeys(VersionedKey key) {
		super(key);
		privateKeys = new ArrayList<>();
		KeyPair2 keyPair = new KeyPair2(2048, (byte) 0);
		privateKeys.add(keyPair.getPrivateKey());
		publicKey = keyPair.getPublicKey();
	}

	/**
	 * Derives the next pair from the newest private key and inserts it at index 0, so index 0 and
	 * publicKey always refer to the same pair.
	 */
	public void addPrivateKey() {
		assert isReadable();
		assert !privateKeys.isEmpty() : "no private key yet";
		KeyPair2 keyPair = privateKeys.get(0).nextPair();
		privateKeys.add(0, keyPair.getPrivateKey());
		publicKey = keyPair.getPublicKey();
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	/**
	 * Searches linearly by version from newest to oldest and returns the first match, or null when
	 * no key has that version.
	 */
	public PrivateKey findPrivateKey(byte version) {
		assert isReadable();
		assert !privateKeys.isEmpty() : "no private key yet";
		for (PrivateKey privateKey: privateKeys)
			if (version == privateKey.getVersion())
				return privateKey;
		return null;
	}

	public void unlock(VersionedKey key) throws CodecException, AlreadyUnlockedException {
		decrypt(key);
		assert isReadable();
	}

	/**
	 * A new key pair is added on every call, even when newPowerKey equals the current key. Only a
	 * different key replaces the encryption key, and it must pass sameVersion against the old one.
	 */
	public void changePowerKey(VersionedKey newPowerKey) {
		assert isReadable();
		VersionedKey oldPowerKey = getKey();
		addPrivateKey();
		if (!oldPowerKey.equals(newPowerKey)) {
			assert newPowerKey.sameVersion(oldPowerKey) : "new company power key is not successor of old company admin role crypto key";
			setKey(newPowerKey);
		}
	}

	/**
	 * The copy gets its own list, but the PrivateKey objects in it are shared.
	 */
	protected CompanyPowerKeys copyState() {
		try {
			CompanyPowerKeys item = (CompanyPowerKeys) super.clone();
			if (privateKeys != null)
				item.privateKeys = new ArrayList<>(privateKeys);
			return item;
		} catch (CloneNotSupportedException exception) {
			throw new RuntimeException(exception);
		}
	}

	@Override
	public short getType() {
		return 49;
	}

	public CompanyPowerKeys() {
	}

	@Override
	public int readFieldCount(ByteBuffer source) {
		int position = super.readFieldCount(source);
		byte fieldsToRead = source.get();
		for (int i = 0; i < fieldsToRead; i++) {
			int options = BufferCodec.readUnsignedShort(source);
			int field = source.getInt();
			int start = source.position();
			switch (field) {
				case 1446899510:
					publicKey = PublicKey.read(source);
					break;
				case 1971342871: {
					int length = BufferCodec.readPackedInt(source);
					// Replaces the list as a whole; stream order becomes list order, which is
					// newest first as written.
					privateKeys = new ArrayList<>(length);
					for (int j = 0; j < length; j++) {
						PrivateKey key = PrivateKey.read(source);
						privateKeys.add(key);
					}
					break;
				}
				default:
					addExtra(source, options, field, position);
					break;
			}
			readExtra(source, start, options, field);
		}
		return position + 1;
	}

	@Override
	public int computeFlags(ByteBuffer buffer, ByteBuffer additional) {
		int position = super.computeFlags(buffer, additional);
		byte fieldsWritten = 0, additionals = 0;
		// The count byte is reserved in buffer and the length slot in additional; both are filled
		// after the fields.
		int extras = reserveByte(buffer), extrasLength = reserveLength(additional);
		if (privateKeys != null) {
			++additionals;
			int offset = reserveLength(additional, 1971342871);
			int sizeToWrite = privateKeys.size();
			BufferCodec.putPackedInt(sizeToWrite, additional);
			for (PrivateKey key: privateKeys) {
				key.toBytes(additional);
				--sizeToWrite;
			}
			assert(sizeToWrite == 0);
			patchLength(additional, offset);
		}
		if (publicKey != null) {
			++fieldsWritten;
			int offset = reserveLength(buffer, 1446899510);
			publicKey.toBytes(buffer);
			patchLength(buffer, offset);
		}
		writeCountedExtras(buffer, fieldsWritten, extras, position);
		writeHeader(additional, additionals, extrasLength, position);
		return position + 1;
	}

	@Override
	protected Object clone() {
		return copyState();
	}
}
