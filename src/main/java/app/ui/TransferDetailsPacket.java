/*
 * Reply carrying a ReplyStatus, a Blob, a DownloadPermission and a PieceTable, each nullable,
 * which process passes to a BlobResultHandler's onBlobResult. Each value sits behind a 0/1
 * presence byte, and the wire order blob, status, table, permission differs from the constructor's
 * argument order, so the buffer constructor and toBytes must change together.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TransferDetailsPacket extends BinaryRecord {
	/**
	 * Holds the ReplyStatus given as status.
	 */
	private ReplyStatus downloadPermission;
	private Blob blobInfo;
	private DownloadPermission piecePermission;
	private PieceTable locationMapping;

	public TransferDetailsPacket(ReplyStatus status, Blob blob,
			DownloadPermission piecePermission, PieceTable locationMapping) {
		downloadPermission = status;
		blobInfo = blob;
		this.piecePermission = piecePermission;
		this.locationMapping = locationMapping;
	}

	/**
	 * Handler must be a BlobResultHandler; arguments go out in the constructor's order, so a
	 * packet rebuilt in onBlobResult matches this one.
	 */
	@Override
	public void process(Object handler) {
		((BlobResultHandler) handler).onBlobResult(downloadPermission,
				blobInfo, piecePermission, locationMapping);
	}

	@Override
	public byte getType() {
		return (byte) 11;
	}

	public TransferDetailsPacket(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;

		// Reads begin with the blob, the order toBytes writes.
		if (buffer.get() == 0)
			blobInfo = null;
		else
			blobInfo = Blob.read(buffer);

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

		if (blobInfo == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			blobInfo.toBytes(out);
		}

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

		s += "\t\tblob1: " + blobInfo + "\n";
		s += "\t\tblobdownloadpermission0: " + downloadPermission + "\n";
		s += "\t\tlocationmapping3: " + locationMapping + "\n";
		s += "\t\tpiecedownloadpermission2: " + piecePermission + "\n";

		return s;
	}
}
