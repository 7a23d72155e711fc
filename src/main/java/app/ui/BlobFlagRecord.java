package app.ui;

import java.nio.ByteBuffer;

/**
 * Record of type 3 that tells a FlagListener the flag of a blob.
 */
public class BlobFlagRecord extends BinaryRecord {
	private boolean flag;

	public BlobFlagRecord(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void process(Object receiver) {
		((FlagListener) receiver).setFlag(flag);
	}

	@Override
	public byte getType() {
		return 3;
	}

	// ///////////////////////////////////////////////////////////////////////
	// serialization
	// ///////////////////////////////////////////////////////////////////////

	public BlobFlagRecord(ByteBuffer buf) {
		// The base record fields come first, both when reading and writing, so the boolean follows
		// them.
		super(buf);
		assert buf != null;
		flag = BufferCodec.readBoolean(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		BufferCodec.putBoolean(flag, buf);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tboolean0: " + flag + "\n";
		return s;
	}
}
