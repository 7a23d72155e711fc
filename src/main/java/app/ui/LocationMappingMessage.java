/*
 * Plain message with wire type 3 carrying a download permission and a piece table, which process
 * delivers to a block reply listener. The buffer constructor and toBytes both handle the table
 * first and the permission second, each behind a presence byte of 0 for null or 1 before the
 * encoded value.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LocationMappingMessage extends BaseMessage {
	
	private DownloadPermission pieceDownloadPermission;
	private PieceTable locationMapping;
	
	/**
	 * The parameter order, permission first, is the reverse of the wire order, so changes to the
	 * encoding must keep the buffer constructor and toBytes in step, not the constructor.
	 */
	public LocationMappingMessage(DownloadPermission pieceDownloadPermission, PieceTable locationMapping) {
		this.pieceDownloadPermission = pieceDownloadPermission;
		this.locationMapping = locationMapping;
	}
	
	@Override
	public void process(Object handler) {
		((BlockReplyListener) handler).onReply(pieceDownloadPermission, locationMapping);
	}

	@Override
	public byte getType() {
		return 3;
	}
	
	public LocationMappingMessage(ByteBuffer in) {
		super(in);
		assert in != null;

		// variable
		if (in.get() == 0) {
			locationMapping = null;
		} else {
			// The presence bytes are read in the same order toBytes writes them, so swapping
			// either side misreads both fields.
			locationMapping = PieceTable.read(in);
		}

		// variable
		if (in.get() == 0) {
			pieceDownloadPermission = null;
		} else {
			pieceDownloadPermission = DownloadPermission.read(in);
		}

	}
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

		// variable
		if (locationMapping == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			locationMapping.toBytes(out);
		}

		// variable
		if (pieceDownloadPermission == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			pieceDownloadPermission.toBytes(out);
		}

	}
	
    @Override
    public String toString() {
        String s = super.toString();
		s += "\t\tlocationmapping1: " + locationMapping + "\n";
		s += "\t\tpiecedownloadpermission0: " + pieceDownloadPermission + "\n";
		return s;
    }

}
