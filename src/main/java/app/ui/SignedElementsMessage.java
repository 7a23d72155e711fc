package app.ui;

import java.nio.ByteBuffer;

/**
 * Signed request whose reply is decoded into an ElementsPayload and passed to setElements.
 */
public class SignedElementsMessage
	extends
	BaseElement
	implements
	ElementsHandler {

	/** Start Marker (value) object */
	private AccessProvider signatureStart;

	/** End Marker (value) object */
	private AccessProvider signatureEnd;

	/** Company name sent with the request */
	private DefaultName companyName;

	/** Reply payload */
	private ElementsPayload elementsPayload;

	/**
	 * CONSTRUCTOR for SignedElementsMessage
	 * 
	 * @param companyname
	 * @param auth
	 */
	public SignedElementsMessage(DefaultName companyname, AccessProvider auth) {
		this.companyName = companyname;

		// Start and end markers are the same object, so both positions write identical bytes.
		this.signatureStart = auth.createSignatureMarker();
		this.signatureEnd = this.signatureStart;
	}

	/**
	 * Factory method for the ElementsPayload payload of this signed req
	 * 
	 * @param data
	 * @return ElementsPayload embedded payload message
	 */
	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer data) {
		return new ElementsPayload(data);
	}

	/**
	 * Reads the error carried in a failed reply, chosen by its type code.
	 * 
	 * @param buffer
	 * @return the decoded error
	 */
	@Override
	public SerializableException readDestination(ByteBuffer buffer) {
		// Peeks at the type code without moving the position, so the chosen error class reads from
		// the start.
		short readShort = buffer.getShort(buffer.position());
		if (2401 == readShort) {
			return new FailureMessage(buffer);
		} else if (1841 == readShort) {
			return new NonExistingCompanyException(buffer);
		} else {
			return super.readDestination(buffer);
		}
	}

	/**
	 * @return the message type
	 */
	@Override
	public byte getType() {
		return 8;
	}

	/**
	 * This request is never bound to a fixed partition.
	 */
	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	/**
	 * Create the ElementsPayload payload for this request. This is called in the processing of the
	 * request.
	 * 
	 * @param elements
	 * @param nestedElements
	 * @param counts
	 * @param groupQuotas
	 * @param businessCode
	 */
	@Override
	public void setElements(ElementKey[] elements, ElementKey[][] nestedElements, int[] counts, GroupQuota[] groupQuotas, ActivationCode businessCode) {
		this.elementsPayload = new ElementsPayload(elements, nestedElements, counts, groupQuotas, businessCode);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	@Override
	public void toBytes(ByteBuffer data) {
		// Field order here is the wire layout: start marker, company name, end marker. Each field
		// is preceded by a presence byte, 0 or 1.
		super.toBytes(data);
		assert data != null;

		// write Object: signatureStart with probe
		if (this.signatureStart == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.signatureStart.toBytes(data);
		}

		// write Object: companyName with probe
		if (this.companyName == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.companyName.toBytes(data);
		}

		// write Object: signatureEnd with probe
		if (this.signatureEnd == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.signatureEnd.toBytes(data);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();

		// add Object: signatureStart
		result += "\t\t" + "aaaSignatureStartMarker: " + this.signatureStart + "\n";

		// add Object: companyName
		result += "\t\t" + "companyname1: " + this.companyName + "\n";

		// add Object: signatureEnd
		result += "\t\t" + "zzzSignatureEndMarker: " + this.signatureEnd + "\n";

		return result;
	}

}
