package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply carrying one boolean, with no presence byte.
 */
public class SelectedPayload
	extends
	AbstractMessage2 {

	/** Object boolean0 */
	private boolean selected;

	/**
	 * CONSTRUCTOR for SelectedPayload
	 * 
	 * @param selected
	 */
	public SelectedPayload(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Process method for this object
	 * 
	 * @param handler
	 */
	@Override
	public void process(Object handler) {
		((SelectedHandler) handler).setSelected(this.selected);
	}

	/**
	 * @return the message type
	 */
	@Override
	public byte getType() {
		return 81;
	}

	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		assert data != null;

		// write boolean: selected
		BufferCodec.putBoolean(this.selected, data);
	}

	/**
	 * CONSTRUCTOR for SelectedPayload
	 * 
	 * @param buffer
	 */
	public SelectedPayload(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		// read boolean: selected
		this.selected = BufferCodec.readBoolean(buffer);
	}

	@Override
	public String toString() {
		String result = super.toString();

		// add simple: selected
		result += "\t\t" + "boolean0: " + this.selected + "\n";

		return result;
	}

}
