package app.ui;

import java.nio.ByteBuffer;

/**
 * Signed request whose reply is decoded into a QuotaPayload and passed to setQuota.
 */
public class AbstractQuotaMessage
	extends
	BaseElement
	implements
	QuotaHandler {

	/** Start Marker (value) object */
	private AccessProvider signatureStart;

	/** End Marker (value) object */
	private AccessProvider signatureEnd;

	/** Reply payload */
	private QuotaPayload quotaPayload;

	/**
	 * CONSTRUCTOR for AbstractQuotaMessage
	 * 
	 * @param auth
	 */
	public AbstractQuotaMessage(AccessProvider auth) {

		// Same marker object for start and end, written before and after the body.
		this.signatureStart = auth.createSignatureMarker();
		this.signatureEnd = this.signatureStart;
	}

	/**
	 * Factory method for the QuotaPayload payload of this signed req
	 * 
	 * @param data
	 * @return QuotaPayload embedded payload message
	 */
	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer data) {
		return new QuotaPayload(data);
	}

	/**
	 * Reads the error carried in a failed reply, chosen by its type code.
	 * 
	 * @param buffer
	 * @return the decoded error
	 */
	@Override
	public SerializableException readDestination(ByteBuffer buffer) {
		// Peeks at the type code without consuming it, so the error constructor reads it again.
		short readShort = buffer.getShort(buffer.position());
		if (2401 == readShort) {
			return new FailureMessage(buffer);
		} else {
			return super.readDestination(buffer);
		}
	}

	/**
	 * @return the message type
	 */
	@Override
	public byte getType() {
		return 18;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	/**
	 * Create the QuotaPayload payload for this request. This is called in the processing of the
	 * request.
	 * 
	 * @param quota
	 */
	@Override
	public void setQuota(AbstractQuota quota) {
		this.quotaPayload = new QuotaPayload(quota);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	@Override
	public void toBytes(ByteBuffer data) {
		// Layout: start marker, then end marker, each preceded by a presence byte.
		super.toBytes(data);
		assert data != null;

		// write Object: signatureStart with probe
		if (this.signatureStart == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.signatureStart.toBytes(data);
		}

		// write Object: signatureEnd with probe
		if (this.signatureEnd == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.signatureEnd.toBytes(data);
		}
	}

	/**
	 * Reads the signature of what toBytes wrote, the type byte first: its end marker, which names
	 * the signer the quota is asked for.
	 */
	public static AccessProvider readSignature(ByteBuffer data) {
		data.get();
		MetaReply.readOptional(data, AccessProvider::read);
		return MetaReply.readOptional(data, AccessProvider::read);
	}

	@Override
	public String toString() {
		String result = super.toString();

		// add Object: signatureStart
		result += "\t\t" + "aaaSignatureStartMarker: " + this.signatureStart + "\n";

		// add Object: signatureEnd
		result += "\t\t" + "zzzSignatureEndMarker: " + this.signatureEnd + "\n";

		return result;
	}

}
