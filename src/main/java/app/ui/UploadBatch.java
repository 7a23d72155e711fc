/*
 * Record of type 1215 holding a list of uploads, a list of pending uploads, an owner, a
 * continuation key and an index. Each field is stored as a tagged extra. readFieldCount dispatches
 * on each tag, so read order does not matter. writeFieldCount emits the non-null fields plus the
 * index.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A list of uploads.
 *
 */
public final class UploadBatch extends AbstractRecord2 {
	
	private HashKey continuation;
	private MachineId owner;
	private int currentIndex;
	private ArrayList<UploadItem2> uploads;
	private ArrayList<UploadItem2> pendingUploads;
	
	public UploadBatch() {
	}
	
	/** The last batch: the contents to upload, and those the server holds already. */
	public UploadBatch(ArrayList<UploadItem2> uploads, ArrayList<UploadItem2> pendingUploads) {
		this.uploads = uploads;
		this.pendingUploads = pendingUploads;
	}
	
	public HashKey getContinuation() {
		return continuation;
	}
	
	public boolean hasMore() {
		// With the default constructor the index is 0 and continuation is null, so this stays
		// false until a continuation is read.
		return currentIndex >= 0 && continuation != null;
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	/**
	 * The list of uploads.
	 * @return The possibly null list of uploads.
	 */
	public ArrayList<UploadItem2> getUploads() {
		return uploads;
	}
	
	/**
	 * The list of pending uploads.
	 * @return The possibly null list of pending uploads.
	 */
	public ArrayList<UploadItem2> getPendingUploads() {
		return pendingUploads;
	}
	
	@Override
	public String toString() {
		return "uploads of " + owner +  ": " + (uploads == null ? null : uploads.size()) + ", cont at: " + currentIndex; 
	}

	@Override
	public short getType() {
		return 1215;
	}
	
	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int toReturn = super.readFieldCount(buffer);
		// Each extra is an unsigned short length, an int tag and then the payload. debug keeps the
		// payload start, which is passed to readExtra with the length and tag.
		byte extras = buffer.get();
		for (int i=0; i<extras; i++) {
			int length = BufferCodec.readUnsignedShort(buffer);
			int type = buffer.getInt();
			int debug = buffer.position();
			switch(type) {
				case 1448410841:
					currentIndex = BufferCodec.readIntAlt(buffer);
					break;
				case -226643310:
					int size = BufferCodec.readPackedInt(buffer);
					// Initial capacity is capped by the bytes left in the buffer. A count of 1000
					// with 40 bytes remaining starts at capacity 40, and the list grows as items
					// are added.
					uploads = new ArrayList<UploadItem2>(Math.min(size, buffer.remaining()));
					while (size>0) {
						UploadItem2 current = (UploadItem2) AbstractRecord2.deserialize(buffer);
						uploads.add(current);
						size--;
					}
					break;
				case 3355:
					owner = MachineId.read(buffer);
					break;
				case -1132698568:
					continuation = HashKey.read(buffer);
					break;
				case 1525973147:
					size = BufferCodec.readPackedInt(buffer);
					pendingUploads = new ArrayList<UploadItem2>(Math.min(size, buffer.remaining()));
					while (size>0) {
						UploadItem2 current = (UploadItem2) AbstractRecord2.deserialize(buffer);
						pendingUploads.add(current);
						size--;
					}
					break;
				default:
					// Tags not handled here go to addExtra. readExtra still runs below for every
					// tag.
					addExtra(buffer, length, type, toReturn);
			}
			readExtra(buffer, debug, length, type);
		}
		// Counts one field more than the base class, matching what writeFieldCount returns.
		return toReturn + 1;
	}
	
	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int added = super.writeFieldCount(buffer);
		byte extras = 0;
		// The extras count is unknown until the fields are written, so a byte is reserved here and
		// filled in by writeCountedExtras.
		int position = reserveByte(buffer);
		{
			if (pendingUploads != null) {
				extras++;
				// reserveLength is given the tag and returns a position; patchLength is called
				// with that position once the payload is written.
				int debug = reserveLength(buffer, 1525973147);
				int size = pendingUploads.size();
				BufferCodec.putPackedInt(size, buffer);
				for (UploadItem2 current : pendingUploads) {
					current.toBytes(buffer);
					size--;
				}
				assert size == 0;
				patchLength(buffer, debug);
			}
		}
		{
			if (continuation != null) {
				extras++;
				int debug = reserveLength(buffer, -1132698568);
				continuation.toBytes(buffer);
				patchLength(buffer, debug);
			}
		}
		// The index is always written, so extras is at least 1. With only uploads set, it ends at
		// 2.
		extras++;
		{
			int debug = reserveLength(buffer, 1448410841);
			BufferCodec.putInt(currentIndex, buffer);
			patchLength(buffer, debug);
		}
		{
			if (owner != null) {
				extras++;
				int debug = reserveLength(buffer, 3355);
				owner.toBytes(buffer);
				patchLength(buffer, debug);
			}
		}
		{
			if (uploads != null) {
				extras++;
				int debug = reserveLength(buffer, -226643310);
				int size = uploads.size();
				BufferCodec.putPackedInt(size, buffer);
				for (UploadItem2 current : uploads) {
					current.toBytes(buffer);
					size--;
				}
				assert size == 0;
				patchLength(buffer, debug);
			}
		}
		writeCountedExtras(buffer, extras, position, added);
		return added + 1;
	}

}
