package app.ui;

import java.nio.ByteBuffer;

/** Optimization class to defer serialization until it is actually required. */
public class LazyPayload {
	private byte[] data;

	public void toBytes(ByteBuffer out) {
		byte[] bs = getData();
		// Written with a 4-byte length prefix ahead of the bytes.
		out.putInt(bs.length);
		out.put(bs);
	}

	/** Return cached data, create if not. */
	public byte[] getData() {
		// Created on first use and cached afterwards.
		if (data == null)
			data = createData();
		return data;
	}

	/** Default: not supported; subclasses produce the data. */
	protected byte[] createData() {
		// Subclasses that can be serialized must override this method.
		throw new InternalStateException();
	}
}
