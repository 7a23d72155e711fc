package app.ui;

import java.nio.ByteBuffer;

/**
 * Request with no body of its own; its reply is decoded into a CountryPayload.
 */
public class CountryMessage
	extends
	BaseElement
	implements
	CountryHandler {

	/** Reply payload */
	private CountryPayload countryPayload;

	/**
	 * CONSTRUCTOR for CountryMessage
	 */
	public CountryMessage() {
	}

	/**
	 * Factory method for the CountryPayload payload of this req
	 * 
	 * @param data
	 * @return CountryPayload embedded payload message
	 */
	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer data) {
		return new CountryPayload(data);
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
		return 104;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	/**
	 * Create the CountryPayload payload for this request. This is called in the processing of the
	 * request.
	 * 
	 * @param country
	 */
	@Override
	public void setCountry(CountryCode country) {
		this.countryPayload = new CountryPayload(country);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		assert data != null;

	}

	@Override
	public String toString() {
		String result = super.toString();

		return result;
	}

}
