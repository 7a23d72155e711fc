/*
 * Message record whose payload is held either as plain fields under a VersionedKey or as
 * still-encrypted bytes. readPayload only stores the ciphertext, plus a four-byte key header for
 * version 3. decrypt later unlocks it with a key through decryptInto, drops the ciphertext and
 * calls onDecrypted. toBytes writes the type, a version byte, the optional header, then a
 * length-prefixed block that is either freshly encrypted with the key or the stored ciphertext
 * copied unchanged, followed by the trailer. decrypt and toBytes both lock the message while they
 * read or change the key, ciphertext and header.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EncryptedMessage extends AbstractRecord2 {

	private static final Logger log = LoggerFactory
			.getLogger(EncryptedMessage.class);

	private VersionedKey key;

	private byte[] encryptedData;

	private byte[] keyHeader;

	/**
	 * One helper shared by every instance; toBytes uses it to build the plain payload before
	 * encryption.
	 */
	private static AdaptiveBufferWriter bufferPool = new AdaptiveBufferWriter(1024);

	public EncryptedMessage() {
		super();
	}

	public EncryptedMessage(VersionedKey key) {
		this.key = key;
	}

	@Override
	public final void readPayload(ByteBuffer in) {
		final byte extraInfoMask = 0x07;
		int typeAndVersion = super.readVersion(in);
		// Keeps only the low three bits; e.g. 0x0B gives version 3.
		byte version = (byte) (typeAndVersion & extraInfoMask);
		int fieldCount = version >> 3;
		// Version 3 marks a payload with a four-byte key header before the field count; versions 1
		// and 2 carry none.
		if (version == 3) {
			// Read header only
			this.keyHeader = new byte[4];
			in.get(this.keyHeader);
		} else {
			assert ((version == 2) || (version == 1));
		}
		int headerCount = readFieldCount(in);
		assert ((fieldCount == 0) || (headerCount == fieldCount));

		int size = in.getInt();
		// The length prefix is checked against the bytes left, so a negative or oversized value
		// fails with BufferUnderflowException before anything is allocated.
		if (size < 0 || size > in.remaining())
			throw new BufferUnderflowException();
		this.encryptedData = new byte[size];
		in.get(this.encryptedData);
	}

	private void decryptInto(ByteBuffer encrypted, VersionedKey key,
			boolean lenSpec) throws CodecException {
		final ByteBuffer data = key.decryptBuffer(encrypted, lengthSpecFor(lenSpec));
		// Remembers how many extras existed before decoding, so the finally block can remove
		// extras this call added if decoding stops early.
		int nSavedExtras = this.extras == null ? 0 : this.extras.size();
		try {
			readFieldCount(data);
			if (this.extras != null) {
				for (int i = nSavedExtras; i < this.extras.size(); i++)
					this.extras.get(i).decrypted = true;
				// Moving the mark past the new, now decrypted extras keeps them; if decoding fails
				// before this line, finally removes them.
				nSavedExtras = this.extras.size();
			}
			// Leftover plaintext means it did not match the expected layout, so it is rejected as
			// a codec error.
			if (data.remaining() > 0) {
				throw new CodecException("Could not read data completely: " + //$NON-NLS-1$
						BufferCodec.toDebugString(data), this);
			}
			assert (data.remaining() == 0);
		} catch (BufferUnderflowException e) {
			// An underflow while decoding is rethrown unchecked, with the buffer state in the
			// message.
			throw new RuntimeException("Could not read " + data + ", " + BufferCodec.toDebugString(data), e);
		} finally {
			if (this.extras != null) {
				// Remove the extra fields read at this call that were not
				// marked as decrypted
				while (nSavedExtras < this.extras.size())
					this.extras.remove(nSavedExtras);
			}
		}
	}

	@Override
	protected boolean isValidVersion(byte version) {
		return super.isValidVersion(version) || (version == 2);
	}

	@Override
	protected byte getVersion() {
		return 1;
	}

	public final VersionedKey getKey() {
		return this.key;
	}

	protected void stripKey() {
		assert (this.encryptedData == null);
		this.key = this.key.next();
	}

	/**
	 * Only allowed on a decrypted message and with a key of the same version; clearing the header
	 * makes the next toBytes write the plain version byte instead of 3.
	 */
	protected final void setKey(VersionedKey key) {
		assert (key != null);
		assert (this.encryptedData == null);
		assert (key.sameVersion(this.key));
		this.key = key;
		this.keyHeader = null;
	}

	/**
	 * A message can be written either by re-encrypting it with its key or by copying its stored
	 * ciphertext unchanged.
	 */
	public boolean isWriteable() {
		return isReadable() || this.encryptedData != null;
	}

	public final boolean isReadable() {
		return this.key != null;
	}

	public final void decrypt(VersionedKey key) throws CodecException,
			AlreadyUnlockedException {
		synchronized (this) {
			// Stored ciphertext means the message is still locked; otherwise it was already
			// decrypted, and only a repeat call with the same key returns quietly.
			if (this.encryptedData != null) {
				try {
					if (key == null)
						throw new CodecException();
					// Empty ciphertext skips decoding but still records the key and unlocks the
					// message.
					if (this.encryptedData.length > 0) {
						boolean hasHeader = hasHeader();
						decryptInto(ByteBuffer.wrap(this.encryptedData), key, hasHeader);
					}
					// Key and ciphertext change only after decoding succeeds, so a failed attempt
					// leaves the message locked for another try.
					this.key = key;
					this.encryptedData = null;
				} catch (final AssertionError e) {
					throw (AssertionError) new AssertionError(
							"could not decrypt " + this).initCause(e); //$NON-NLS-1$
				} catch (final CodecException e) {
					throw e;
				} catch (WrappedException3 x) {
					throw new CodecException(x, this);
				} catch (final Exception e) {
					EncryptedMessage.log.error("Could not decrypt data!", e); //$NON-NLS-1$
					throw new CodecException(e, this);
				}
			} else if (key == null)
				throw new AlreadyUnlockedException();
			else if (!this.key.equals(key))
				throw new AlreadyUnlockedException();
			else
				return;
		}
		// Runs outside the lock and only after a real unlock; the early return for a repeated key
		// skips it.
		onDecrypted();
	}

	protected void onDecrypted() {
	}


	@Override
	public abstract short getType();

	@Override
	public final synchronized void toBytes(ByteBuffer out) {
		VersionedKey key = getKey();
		// Allow encrypted messages to be written
		assert (key != null || this.encryptedData != null);
		// Drops the header once the message is decrypted and has a key, so re-encryption writes
		// the plain version byte rather than 3.
		clearHeader(key);
		boolean hasHeader = hasHeader();
		out.putShort(getType());
		byte version = hasHeader ? (byte) 3 : getVersion();
		// Position of the version byte, passed on to writeTrailer.
		int payloadStart = out.position();
		out.put(version);
		if (hasHeader) {
			assert (this.keyHeader != null);
			out.put(this.keyHeader);
		}
		// Handed to the result sink and read afterwards for writeTrailer.
		int[] payloadLength = new int[1];

		final ByteBuffer data = bufferPool.toByteBuffer(new BufferResultSink(this,payloadLength,out),out);

		// Switches the built plain payload from writing to reading before it is encrypted.
		data.flip();
		if (key != null) {
			// backup position
			int pos = out.position();
			// reserve space
			out.putInt(0);
			key.encrypt(data, out, lengthSpecFor(hasHeader));
			// Fill size of written data in backup position
			int size = out.position() - pos - 4;
			out.putInt(pos, size);
		} else if (this.encryptedData != null) {
			// Still-locked message: the stored ciphertext is written back byte for byte after its
			// length.
			out.putInt(this.encryptedData.length);
			out.put(this.encryptedData);
		}
		super.writeTrailer(out, payloadStart, version, payloadLength[0]);
	}

	private boolean hasHeader() {
		return (this.keyHeader != null);
	}

	private void clearHeader(VersionedKey key) {
		if (hasHeader() && key != null && this.encryptedData == null)
			/*
			 * The header is kept only while the data is still encrypted.
			 */
			this.keyHeader = null;
	}

	@Deprecated
	protected int[] getLengthSpec() {
		return null;
	}

	@Deprecated
	private final int[] lengthSpecFor(boolean hasHeader) {
		// Only messages with a key header pass the subclass's length spec to the key; all others
		// pass null.
		if (hasHeader) {
			return getLengthSpec();
		} else {
			return null;
		}
	}

	@Override
	protected final int writeFieldCount(ByteBuffer out) {
		return 0;
	}

	protected int computeFlags(ByteBuffer out, ByteBuffer in) {
		return 1;
	}

	@Override
	protected int readFieldCount(ByteBuffer in) {
		return 1;
	}

	/**
	 * Writes a one-byte placeholder and returns its position, for a later writeHeader call.
	 */
	protected final int reserveLength(ByteBuffer out) {
		int position = out.position();
		out.put((byte) 0);
		return position;
	}

	protected final void writeHeader(ByteBuffer out, byte header,
			int lengthPosition, int totalLength) {
		addExtra(out, lengthPosition, writeMatchingExtras(out, header,
				totalLength, true));
	}
}
