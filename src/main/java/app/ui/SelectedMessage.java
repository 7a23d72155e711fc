package app.ui;

import java.nio.ByteBuffer;

/**
 * Request sending a company name and an element key; its reply is a SelectedPayload.
 */
public class SelectedMessage
	extends
	BaseElement
	implements
	SelectedHandler {

	/** Company name sent with the request */
	private DefaultName companyName;

	/** Object elementkey2 */
	private ElementKey elementKey;

	/** Reply payload */
	private SelectedPayload selectedPayload;

	/**
	 * CONSTRUCTOR for SelectedMessage
	 * 
	 * @param companyname
	 * @param elementkey
	 */
	public SelectedMessage(DefaultName companyname, ElementKey elementkey) {
		this.companyName = companyname;

		this.elementKey = elementkey;
	}

	/**
	 * Factory method for the SelectedPayload payload of this req
	 * 
	 * @param data
	 * @return SelectedPayload embedded payload message
	 */
	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer data) {
		return new SelectedPayload(data);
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
		return 80;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	/**
	 * Create the SelectedPayload payload for this request. This is called in the processing of the
	 * request.
	 * 
	 * @param selected
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selectedPayload = new SelectedPayload(selected);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	/**
	 * Layout: company name, then element key, each preceded by a presence byte.
	 */
	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		assert data != null;

		// write Object: companyName with probe
		if (this.companyName == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.companyName.toBytes(data);
		}

		// write Object: elementKey with probe
		if (this.elementKey == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.elementKey.toBytes(data);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();

		// add Object: companyName
		result += "\t\t" + "companyname1: " + this.companyName + "\n";

		// add Object: elementKey
		result += "\t\t" + "elementkey2: " + this.elementKey + "\n";

		return result;
	}

}
