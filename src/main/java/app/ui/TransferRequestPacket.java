/*
 * Reply carrying a ReplyStatus, a PieceTable and a DownloadPermission, each nullable and behind a
 * 0/1 presence byte, delivered by process to a BlobPartHandler's onBlobPart. It has the layout of
 * TransferDetailsPacket without the Blob: status, table, permission on the wire, while the
 * constructor takes status, permission, table.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TransferRequestPacket extends BinaryRecord {
	private ReplyStatus downloadPermission;
	private DownloadPermission piecePermission;
	private PieceTable locationMapping;

	public TransferRequestPacket(ReplyStatus status,
			DownloadPermission piecePermission, PieceTable locationMapping) {
		downloadPermission = status;
		this.piecePermission = piecePermission;
		this.locationMapping = locationMapping;
	}

	/**
	 * The handler must be a BlobPartHandler, or the cast throws ClassCastException.
	 */
	@Override
	public void process(Object handler) {
		((BlobPartHandler) handler).onBlobPart(downloadPermission,
				piecePermission, locationMapping);
	}

	@Override
	public byte getType() {
		return (byte) 19;
	}

	public TransferRequestPacket(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		// Must follow the order toBytes writes, or later fields are decoded from the wrong bytes.
		if (buffer.get() == 0)
			downloadPermission = null;
		else
			downloadPermission = ReplyStatus.read(buffer);

		if (buffer.get() == 0)
			locationMapping = null;
		else
			locationMapping = PieceTable.read(buffer);

		if (buffer.get() == 0)
			piecePermission = null;
		else
			piecePermission = DownloadPermission.read(buffer);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

		if (downloadPermission == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			downloadPermission.toBytes(out);
		}

		if (locationMapping == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			locationMapping.toBytes(out);
		}

		if (piecePermission == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			piecePermission.toBytes(out);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();

		s += "\t\tblobdownloadpermission0: " + downloadPermission + "\n";
		s += "\t\tlocationmapping2: " + locationMapping + "\n";
		s += "\t\tpiecedownloadpermission1: " + piecePermission + "\n";

		return s;
	}
}
