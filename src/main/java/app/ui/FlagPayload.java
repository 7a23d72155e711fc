package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply carrying one boolean, with no presence byte.
 */
public class FlagPayload
	extends
	AbstractMessage2 {

	/** Object boolean0 */
	private boolean flag;

	/**
	 * CONSTRUCTOR for FlagPayload
	 * 
	 * @param flag
	 */
	public FlagPayload(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Process method for this object
	 * 
	 * @param handler
	 */
	@Override
	public void process(Object handler) {
		((EnabledHandler) handler).setEnabled(this.flag);
	}

	/**
	 * @return the message type
	 */
	@Override
	public byte getType() {
		return 67;
	}

	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		assert data != null;

		// write boolean: flag
		BufferCodec.putBoolean(this.flag, data);
	}

	/**
	 * CONSTRUCTOR for FlagPayload
	 * 
	 * @param buffer
	 */
	public FlagPayload(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		// read boolean: flag
		this.flag = BufferCodec.readBoolean(buffer);
	}

	@Override
	public String toString() {
		String result = super.toString();

		// add simple: flag
		result += "\t\t" + "boolean0: " + this.flag + "\n";

		return result;
	}

}
