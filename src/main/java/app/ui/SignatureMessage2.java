package app.ui;

import java.nio.ByteBuffer;

public class SignatureMessage2 extends BaseElement implements StartListener {
	private ElementKey elementKey;
	private ActivationCode businessCode;
	private DefaultName companyName;
	private AccessProvider startMarker;
	private AccessProvider endMarker;
	private StartMessage startPayload;

	public SignatureMessage2(ElementKey elementKey, ActivationCode businessCode, DefaultName companyName, AccessProvider marker) {
		this.elementKey = elementKey;
		this.businessCode = businessCode;
		this.companyName = companyName;
		// Both markers are the same snapshot of the marker argument, which must be non-null.
		this.startMarker = marker.snapshot();
		this.endMarker = this.startMarker;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
		return new StartMessage(buffer);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buffer) {
		// The absolute getShort peeks at the id without moving the position, so the exception
		// constructor reads the whole record.
		short id = buffer.getShort(buffer.position());
		if (1832 == id) {
			return new ContextErrorException(buffer);
		} else if (1808 == id) {
			return new CompanyQueryResponse(buffer);
		} else if (1807 == id) {
			return new ClientStatusPacket(buffer);
		} else if (2401 == id) {
			return new FailureMessage(buffer);
		} else if (1837 == id) {
			return new GroupsLimitExceededException(buffer);
		} else if (1840 == id) {
			return new CompanyNameTakenException(buffer);
		} else {
			return 1843 == id ? new CompanyAlreadyRedeemedCodeException(buffer) : super.readDestination(buffer);
		}
	}

	@Override
	public byte getType() {
		return 22;
	}

	@Override
	public final boolean hasFixedPartition() {
		return true;
	}

	@Override
	public void onStart() {
		startPayload = new StartMessage();
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	/**
	 * Field order after the superclass part is start marker, business code, company name, element
	 * key, end marker. Each null field is one 0 byte; the others are a 1 byte followed by their
	 * bytes.
	 */
	@Override
	public void toBytes(ByteBuffer dst) {
		super.toBytes(dst);
		assert dst != null;
		if (startMarker == null) {
			dst.put((byte) 0);
		} else {
			dst.put((byte) 1);
			startMarker.toBytes(dst);
		}
		if (businessCode == null) {
			dst.put((byte) 0);
		} else {
			dst.put((byte) 1);
			businessCode.toBytes(dst);
		}
		if (companyName == null) {
			dst.put((byte) 0);
		} else {
			dst.put((byte) 1);
			companyName.toBytes(dst);
		}
		if (elementKey == null) {
			dst.put((byte) 0);
		} else {
			dst.put((byte) 1);
			elementKey.toBytes(dst);
		}
		if (endMarker == null) {
			dst.put((byte) 0);
		} else {
			dst.put((byte) 1);
			endMarker.toBytes(dst);
		}
	}

	@Override
	public String toString() {
		String string = super.toString();
		string = string + "\t\taaaSignatureStartMarker: " + startMarker + "\n";
		string = string + "\t\tbusinesscode2: " + businessCode + "\n";
		string = string + "\t\tcompanyname3: " + companyName + "\n";
		string = string + "\t\telementkey1: " + elementKey + "\n";
		string = string + "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
		return string;
	}
}
