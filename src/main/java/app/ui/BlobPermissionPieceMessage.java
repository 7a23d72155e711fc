/*
 * Routed piece message with wire type 2 that carries a reply status for one piece and is
 * partitioned by that piece's hash. toBytes writes the base fields, then the status, then the
 * piece hash, each behind a presence byte. Its legacy form is a location-mapping message, which
 * onReply builds from a listener reply.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobPermissionPieceMessage extends AbstractPieceMessage implements BlockReplyListener {
	
	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {
		return new LocationMappingMessage(buf);
	}
	
	@Override
	public SerializableException readDestination(ByteBuffer buf) {
		// Peeks the short at the current position without consuming it, so the chosen reader or
		// the superclass still sees the whole code; any code other than 2401 or 5809 falls through
		// to the superclass.
		switch (buf.getShort(buf.position())) {
		case 2401:
			return new FailureMessage(buf);
		case 5809:
			return new TypedMessage3(buf);
		}
		return super.readDestination(buf);
	}
	
	/**
	 * Set only by onReply and never written by toBytes.
	 */
	private LocationMappingMessage locationMapping;
	
	// var (1/2)
	private ReplyStatus blobDownloadPermission;
	
	// var (2/2)
	private PieceHash pieceId;
	
	public BlobPermissionPieceMessage(PieceHash pieceId, ReplyStatus blobDownloadPermission) {
		this.pieceId = pieceId;
		this.blobDownloadPermission = blobDownloadPermission;
	}
	
	@Override
	public byte getType() {
		return 2;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}
	
	@Override
	public void onReply(DownloadPermission newDownloadPermission, PieceTable locationMapping) {
		// Each reply replaces any mapping stored by an earlier one.
		this.locationMapping = new LocationMappingMessage(newDownloadPermission, locationMapping);
	}
	
	@Override
	public PartitioningKey getPartitioningKey() {
		return new PartitioningKey(pieceId);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		// A presence byte of 0 marks a null field with nothing after it; 1 means the field's own
		// encoding follows.
		super.toBytes(out);
		assert out != null;

		// variable size: 1
		if (this.blobDownloadPermission == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			blobDownloadPermission.toBytes(out);
		}

		// variable size: 1
		if (this.pieceId == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			pieceId.toBytes(out);
		}
		
	}
	
    @Override
    public String toString() {
        String s = super.toString();
        s += "\t\tblobdownloadpermission2: " + blobDownloadPermission + "\n";
		s += "\t\tpieceid1: " + pieceId + "\n";
		return s;
    }

}
