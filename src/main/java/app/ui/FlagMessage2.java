package app.ui;

import java.nio.ByteBuffer;

/**
 * Request sending an optional business code; its reply is a FlagPayload.
 */
public class FlagMessage2
	extends
	BaseElement
	implements
	EnabledHandler {

	/** Business code sent with the request */
	private ActivationCode businessCode;

	/** Reply payload */
	private FlagPayload flagPayload;

	/**
	 * CONSTRUCTOR for FlagMessage2
	 * 
	 * @param businesscode
	 */
	public FlagMessage2(ActivationCode businesscode) {
		this.businessCode = businesscode;
	}

	/**
	 * Factory method for the FlagPayload payload of this req
	 * 
	 * @param data
	 * @return FlagPayload embedded payload message
	 */
	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer data) {
		return new FlagPayload(data);
	}

	/**
	 * Reads the error carried in a failed reply.
	 * 
	 * @param buffer
	 * @return the decoded error
	 */
	@Override
	public SerializableException readDestination(ByteBuffer buffer) {
		return super.readDestination(buffer);
	}

	/**
	 * @return the message type
	 */
	@Override
	public byte getType() {
		return 66;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	/**
	 * Create the FlagPayload payload for this request. This is called in the processing of the
	 * request.
	 * 
	 * @param flag
	 */
	@Override
	public void setEnabled(boolean flag) {
		this.flagPayload = new FlagPayload(flag);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		assert data != null;

		// write Object: businessCode with probe
		if (this.businessCode == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.businessCode.toBytes(data);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();

		// add Object: businessCode
		result += "\t\t" + "businesscode1: " + this.businessCode + "\n";

		return result;
	}

}
