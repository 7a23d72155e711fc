package app.ui;

import java.nio.ByteBuffer;

public class ResultMessage extends BaseElement implements ArrayResultListener {
	private DefaultName companyName;
	private AccessProvider startMarker;
	private AccessProvider endMarker;
	private ArrayPayload resultPayload;

	public ResultMessage(DefaultName companyName, AccessProvider marker) {
		this.companyName = companyName;
		// The marker must be non-null; its snapshot serves as both start and end marker, so the
		// same object is written twice.
		this.startMarker = marker.snapshot();
		this.endMarker = this.startMarker;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
		return new ArrayPayload(buffer);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buffer) {
		short id = buffer.getShort(buffer.position());
		if (2401 == id) {
			return new FailureMessage(buffer);
		} else {
			return 1841 == id ? new NonExistingCompanyException(buffer) : super.readDestination(buffer);
		}
	}

	@Override
	public byte getType() {
		return 0;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	@Override
	public void onResult(ElementKey[] keys, ElementKey[][] grid, int[] values, GroupQuota[] gQuotas) {
		resultPayload = new ArrayPayload(keys, grid, values, gQuotas);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	/**
	 * Writes start marker, company name, then end marker, each as a presence byte (0 null, 1 set)
	 * followed by its bytes.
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
		if (companyName == null) {
			dst.put((byte) 0);
		} else {
			dst.put((byte) 1);
			companyName.toBytes(dst);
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
		string = string + "\t\tcompanyname1: " + companyName + "\n";
		string = string + "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
		return string;
	}
}
