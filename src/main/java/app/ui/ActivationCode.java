/*
 * Holds an activation code as upper-case letters and digits and writes it to a buffer as a version
 * byte 0x01 followed by the string. The buffer constructor and read rebuild it from those bytes,
 * keeping the stored text as read without calling normalize. Equality and hashing use the stored
 * text, while toString and toDisplayString show the grouped form from formatCode.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ActivationCode implements ByteSerializable {
  public String code;
	public ActivationCode(String code) {
	  assert code!=null;
		this.code=normalize(code);
	}

	/**
	 * Upper-cases first and then removes every character outside A-Z and 0-9, so "ab-12 cd"
	 * becomes "AB12CD".
	 */
	public static String normalize(String code) {
		return code.toUpperCase().replaceAll("[^A-Z0-9]","");
	}

	public ActivationCode(ByteBuffer buffer) {
		byte version = buffer.get();
		assert version == 0x01;
		this.code = BufferCodec.readString(buffer);
	}

	/**
	 * Codes shorter than 16 characters come back unchanged. Longer codes show only their first 16
	 * characters, split into four groups of four joined by dashes.
	 */
	public String formatCode() {
		if (code.length() < 16)
			return code;
		return code.substring(0, 4) + "-" + code.substring(4, 8) + "-" + code.substring(8, 12) + "-" + code.substring(12, 16);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte)0x01);
		BufferCodec.putString(code,buffer);
	}

	public static ActivationCode read(ByteBuffer buffer) {
		return new ActivationCode(buffer);
	}

	public String getString() {
		return code;
	}

	public String toDisplayString() {
		return formatCode();
	}

	@Override
	public String toString() {
		return formatCode();
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ActivationCode && ((ActivationCode) other).code.equals(code);
	}
}
