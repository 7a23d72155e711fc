/*
 * Holds a file name that is checked when built from a string. It is serialized as version byte 1
 * followed by the characters written by BufferCodec.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileName2 implements ByteSerializable {
    public static final char[] invalidChars = "\n\r\t".toCharArray();

    private final String nameString;

	public FileName2(String name) throws InvalidFileNameException {
		if (!isValidName(name))
			throw new InvalidFileNameException(name);
		this.nameString = name;
	}

	public String getString() {
		return this.nameString;
	}

	/**
	 * Expects version byte 1 and keeps the decoded name without calling isValidName.
	 */
	protected FileName2(ByteBuffer b) {
		byte ver = b.get();
		assert (ver == 1);
		this.nameString = BufferCodec.readChars(b);
	}

	/**
	 * Rejects null, empty, longer than 1024 characters, or containing a newline, carriage return
	 * or tab. For example, "a\tb" and a name of 1025 characters both fail.
	 */
	public static boolean isValidName(String name) {
		if (name == null)
			return false;
		if (name.length() == 0)
			return false;
		if(name.length() > 1024)
            return false;
		for (char c : invalidChars)
			if (name.indexOf(c) != -1)
				return false;
		return true;
	}

	@Override
	public void toBytes(ByteBuffer b) {
		b.put((byte) 1);
		BufferCodec.putChars(this.nameString, b);
	}

	public static FileName2 read(ByteBuffer b) {
		return new FileName2(b);
	}
}
