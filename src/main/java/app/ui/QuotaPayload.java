package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply holding one quota, written as a presence byte followed by a self-describing record.
 */
public class QuotaPayload
	extends
	AbstractMessage2 {

	/** Object abstractquota0 */
	private AbstractQuota quota;

	/**
	 * CONSTRUCTOR for QuotaPayload
	 * 
	 * @param quota
	 */
	public QuotaPayload(AbstractQuota quota) {
		this.quota = quota;
	}

	/**
	 * Process method for this object
	 * 
	 * @param handler
	 */
	@Override
	public void process(Object handler) {
		((QuotaHandler) handler).setQuota(this.quota);
	}

	/**
	 * @return the message type
	 */
	@Override
	public byte getType() {
		return 19;
	}

	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		assert data != null;

		// write Object: quota with probe
		if (this.quota == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.quota.toBytes(data);
		}
	}

	/**
	 * CONSTRUCTOR for QuotaPayload
	 * 
	 * @param buffer
	 */
	public QuotaPayload(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		// read Object: quota with probe
		if (buffer.get() == 0x0) {
			this.quota = null;
		} else {
			// deserialize picks the concrete class; the cast fails if it isn't an AbstractQuota.
			this.quota = (AbstractQuota) AbstractRecord2.deserialize(buffer);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();

		// add Object: quota
		result += "\t\t" + "abstractquota0: " + this.quota + "\n";

		return result;
	}

}
