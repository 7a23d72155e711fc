package app.ui;

import java.nio.ByteBuffer;

/**
 * Signed request with two company names; its reply is a DataAckMessage.
 */
public class ResetMessage
	extends
	BaseElement
	implements
	StartHandler {

	/** Start Marker (value) object */
	private AccessProvider signatureStart;

	/** End Marker (value) object */
	private AccessProvider signatureEnd;

	/** First company name sent with the request */
	private DefaultName companyName1;

	/** Second company name sent with the request */
	private DefaultName companyName2;

	/** Reply payload */
	private DataAckMessage resetPayload;

	/**
	 * CONSTRUCTOR for ResetMessage
	 * 
	 * @param companyname1
	 * @param companyname2
	 * @param auth
	 */
	public ResetMessage(DefaultName companyname1, DefaultName companyname2, AccessProvider auth) {
		this.companyName1 = companyname1;

		this.companyName2 = companyname2;

		this.signatureStart = auth.createSignatureMarker();
		this.signatureEnd = this.signatureStart;
	}

	/**
	 * Factory method for the DataAckMessage payload of this signed req
	 * 
	 * @param data
	 * @return DataAckMessage embedded payload message
	 */
	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer data) {
		return new DataAckMessage(data);
	}

	/**
	 * Reads the error carried in a failed reply, chosen by its type code.
	 * 
	 * @param buffer
	 * @return the decoded error
	 */
	@Override
	public SerializableException readDestination(ByteBuffer buffer) {
		// Peeks at the type code without consuming it; unknown codes go to the base class.
		short readShort = buffer.getShort(buffer.position());
		if (1841 == readShort) {
			return new NonExistingCompanyException(buffer);
		} else if (1840 == readShort) {
			return new CompanyNameTakenException(buffer);
		} else if (1847 == readShort) {
			return new CompanyRenameException(buffer);
		} else {
			return super.readDestination(buffer);
		}
	}

	/**
	 * @return the message type
	 */
	@Override
	public byte getType() {
		return 68;
	}

	/**
	 * Unlike the other requests, this one reports a fixed partition while its key is still
	 * NO_PARTITION.
	 */
	@Override
	public final boolean hasFixedPartition() {
		return true;
	}

	/**
	 * Create the DataAckMessage payload for this request. This is called in the processing of the
	 * request.
	 * 
	 */
	@Override
	public void resetState() {
		this.resetPayload = new DataAckMessage();
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	@Override
	public void toBytes(ByteBuffer data) {
		// Layout: start marker, name 1, name 2, end marker, each preceded by a presence byte; the
		// names' order matters.
		super.toBytes(data);
		assert data != null;

		// write Object: signatureStart with probe
		if (this.signatureStart == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.signatureStart.toBytes(data);
		}

		// write Object: companyName1 with probe
		if (this.companyName1 == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.companyName1.toBytes(data);
		}

		// write Object: companyName2 with probe
		if (this.companyName2 == null) {
			data.put((byte) 0);
		} else {
			data.put((byte) 1);
			this.companyName2.toBytes(data);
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

		// add Object: companyName1
		result += "\t\t" + "companyname1: " + this.companyName1 + "\n";

		// add Object: companyName2
		result += "\t\t" + "companyname2: " + this.companyName2 + "\n";

		// add Object: signatureEnd
		result += "\t\t" + "zzzSignatureEndMarker: " + this.signatureEnd + "\n";

		return result;
	}

}
