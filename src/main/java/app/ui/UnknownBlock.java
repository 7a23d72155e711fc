/*
 * Keeps a block of an unregistered type as its type short and raw payload bytes, so
 * writeCustomData writes it back unchanged.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UnknownBlock extends SerializableException {

	private short type;
	private byte[] payload; 
	
	UnknownBlock(short type) {
		this.type = type;
	}

	/**
	 * The type is read without advancing, so readPayload reads it again.
	 */
	public static SerializableException read(ByteBuffer in) {
		UnknownBlock unknown = new UnknownBlock(in.getShort(in.position()));
		unknown.readPayload(in);
		return unknown;
	}
	
	@Override
	protected void skipCustomData(ByteBuffer in, int size) {
		payload = new byte[size];
		in.get(payload);
	}

	@Override
	protected void writeCustomData(ByteBuffer out) {
		out.put(payload);
	}

	@Override
	public short getType() {
		return type;
	}
}
