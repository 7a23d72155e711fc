/*
 * Error of type 1815 that carries one string, read and written through BufferCodec.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Carries a single text value.
 *
 */
public class TextMessage extends SerializableException {

	private String text; 

	public TextMessage() {
	}

	/** The error that carries the given text. */
	public TextMessage(String text) {
		this.text = text;
	}

	public TextMessage(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public short getType() {
		return 1815;
	}

	public String getText() {
		return text;
	}
	
	@Override
	protected void skipCustomData(ByteBuffer buffer, int versionNumber) {
		// With version 0 no text is read and text stays null; any other version reads one string.
		if (versionNumber != 0) {
			text = BufferCodec.readString(buffer);
		}
	}

	@Override
	protected void writeCustomData(ByteBuffer toReturn) {
		// The text is written unconditionally, even when null.
		BufferCodec.putString(text, toReturn);
	}

}
