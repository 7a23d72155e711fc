/*
 * Reply holding one nullable UploadListMessage, written as a presence byte plus the record and
 * passed by process to a PieceReplyHandler's onPieceReply; same layout as MachineUploadsPacket
 * under type 17.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UploadTokenPacket extends BinaryRecord {
	private UploadListMessage machineUploads;

	public UploadTokenPacket(UploadListMessage machineUploads) {
		this.machineUploads = machineUploads;
	}

	@Override
	public void process(Object handler) {
		((PieceReplyHandler) handler).onPieceReply(machineUploads);
	}

	@Override
	public byte getType() {
		return (byte) 17;
	}

	public UploadTokenPacket(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		// A non-zero presence byte is followed by a record from AbstractRecord2.deserialize, cast
		// to UploadListMessage and failing on any other type.
		if (buffer.get() == 0)
			machineUploads = null;
		else
			machineUploads = (UploadListMessage) AbstractRecord2.deserialize(buffer);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

		if (machineUploads == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			machineUploads.toBytes(out);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tmachineuploads0: " + machineUploads + "\n";
		return s;
	}
}
