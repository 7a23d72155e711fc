/*
 * Makes a check value for a key and later tests a key against it. The constructor fills a buffer
 * the key's byte length long with eight fixed marker bytes followed by clock longs, encrypts it
 * with that key and keeps the result. verify decrypts the kept bytes with a given key and accepts
 * it only if the length matches and the eight markers come back. The kept bytes travel as one
 * tagged field in readFieldCount and writeFieldCount.
 */
package app.ui;

import java.nio.ByteBuffer;

public final class KeyVerifier extends AbstractRecord2
{
	private byte data[];

	public KeyVerifier(VersionedKey key)
	{
		ByteBuffer seedContent = ByteBuffer.allocate(key.getByteLength());  
			/** Fixed marker bytes at the start. **/
			for (int i = 0; i < 8; i++)
				seedContent.put((byte) (i * 77));
			/** Filler from the clock **/
			while (seedContent.remaining() >= 8)
				seedContent.putLong(System.nanoTime());
		// Flip makes the bytes from zero up to the last put the input to encryptStream.
		seedContent.flip();		
		this.data = BufferCodec.readRemaining(key.encryptStream(seedContent));
	}

	public boolean verify(VersionedKey key)
	{
		if (key.getByteLength() != this.data.length)
			return false;

		ByteBuffer plaintext = key.decryptStream(ByteBuffer.wrap(this.data));
		/** Only the marker bytes are checked **/
		for (int i = 0; i < 8; i++)
			if (plaintext.get(i) != (byte) (i * 77))
				return false;

		return true;
	}

	public KeyVerifier copy()
	{
		try
		{
			return (KeyVerifier) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new LinkedRuntimeException(e);
		}
	}

	public static KeyVerifier read(ByteBuffer in)
	{
		return (KeyVerifier) deserialize(in);
	}

	@Override
	public short getType()
	{
		return 58;
	}
	
	// Generated stubs
	public KeyVerifier() {
	}

	@Override
	public int readFieldCount(ByteBuffer in) {
		int modeByte=super.readFieldCount(in);
		byte count=in.get();
		for (int i=0; i<count; i++) {
			int flag=BufferCodec.readUnsignedShort(in);
			int key=in.getInt();
			int elementOffset=in.position();
			readElement: {
			switch (key) {
				case 3076010: {
					int len=BufferCodec.readPackedInt(in);
					this.data=new byte[len];
					in.get(this.data);
					break readElement;
				}
			}
			addExtra(in, flag, key, modeByte);
			}
			readExtra(in, elementOffset, flag, key);
		}
		return modeByte+1;
	}

	@Override
	public int writeFieldCount(ByteBuffer out) {
		int countOffset, fieldOffset, modeByte=super.writeFieldCount(out);
		byte count=0;
		countOffset=reserveByte(out);
		// Optional fields and arrays:
		if (this.data != null) { 
			fieldOffset=reserveLength(out, 3076010);
			BufferCodec.putPackedInt(this.data.length, out);
			out.put(this.data);
			;patchLength(out, fieldOffset);
			count++;
		}
		writeCountedExtras(out, count, countOffset, modeByte);
		return modeByte+1;
	}
}
