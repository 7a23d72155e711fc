/*
 * A SerializableException rebuilt from a buffer, identified by type code 5817.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DataMessage2 extends SerializableException {
	public DataMessage2(ByteBuffer r) {
		super(r);
	}

	@Override
	public short getType() {
		return 5817;
	}
}
