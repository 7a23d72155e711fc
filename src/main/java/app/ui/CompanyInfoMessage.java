package app.ui;

import java.nio.ByteBuffer;

public class CompanyInfoMessage extends BaseElement implements ProgressListener3 {
	private ActivationCode businessCode;
	private DefaultName companyName;
	private FlagMessage flagPayload;

	public CompanyInfoMessage(ActivationCode businessCode, DefaultName companyName) {
		this.businessCode = businessCode;
		this.companyName = companyName;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
		return new FlagMessage(buffer);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buffer) {
		short id = buffer.getShort(buffer.position());
		if (1837 == id) {
			return new GroupsLimitExceededException(buffer);
		} else if (1832 == id) {
			return new ContextErrorException(buffer);
		} else if (1840 == id) {
			return new CompanyNameTakenException(buffer);
		} else {
			return 1839 == id ? new CompanyPairErrorException(buffer) : super.readDestination(buffer);
		}
	}

	@Override
	public byte getType() {
		return 20;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	@Override
	public void onProgress(boolean flag, long offset, int len) {
		flagPayload = new FlagMessage(flag, offset, len);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	/**
	 * After the superclass part, each field is a presence byte (0 null, 1 set) followed by its
	 * bytes, business code first.
	 */
	@Override
	public void toBytes(ByteBuffer dst) {
		super.toBytes(dst);
		assert dst != null;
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
	}

	@Override
	public String toString() {
		String string = super.toString();
		string = string + "\t\tbusinesscode1: " + this.businessCode + "\n";
		string = string + "\t\tcompanyname2: " + this.companyName + "\n";
		return string;
	}
}
