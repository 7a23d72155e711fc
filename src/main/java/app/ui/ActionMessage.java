/*
 * Carries a sequence number, an action string and a flag, and converts them to and from a
 * ByteBuffer as tagged fields. Reading and writing both handle the FlaggedMessage fields first
 * through super, then this class's own block. That block is a count byte followed by entries, each
 * prefixed with a size and a tag.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ActionMessage extends FlaggedMessage {
	private long sequence;
	private String action;
	private boolean flagged;

	/**
	 * Passes true to FlaggedMessage, which sets enabled, leaves visible true and pending false.
	 */
	public ActionMessage(long sequence, String action, boolean flagged) {
		super(true);
		this.sequence = sequence;
		this.action = action;
		this.flagged = flagged;
	}
	
	@Override
	public short getType() {
		return 2958;
	}

	
	public ActionMessage() {
	}

	@Override
	public int readFieldCount(ByteBuffer buf) {
		int fc = super.readFieldCount(buf) + 1;
		byte len = buf.get();
		for (int i = 0; i < len; i++) {
			int fieldSize = BufferCodec.readUnsignedShort(buf);
			int tag = buf.getInt();
			int pos = buf.position();
			// Fields are matched by tag, not by position, so the write order below does not have
			// to match this switch.
			switch (tag) {			
				case -1422950858:
					action = BufferCodec.readChars(buf);
					break;
				case 3568542:
					flagged = BufferCodec.readBoolean(buf);
					break;
				case 3599307:
					sequence = BufferCodec.readLong(buf);
					break;
			default:
				addExtra(buf, fieldSize, tag, fc - 1);
				break;

			}
			readExtra(buf, pos, fieldSize, tag);
		}
		return fc;
	}

	@Override
	public int writeFieldCount(ByteBuffer buf) {
		int len = super.writeFieldCount(buf) + 1;
		byte num = 0;
		int expos = reserveByte(buf);
		// A null action is not written at all, so num ends at two instead of three and a reader
		// keeps whatever action it already had.
		if (this.action != null) {
			int pos = reserveLength(buf, -1422950858);
			num++;
			BufferCodec.putChars(this.action, buf);
			patchLength(buf, pos);
		}
		int pos = reserveLength(buf, 3568542);
		num++;
		BufferCodec.putBoolean(flagged, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 3599307);
		num++;
		BufferCodec.putLong(sequence, buf);
		patchLength(buf, pos);
		writeCountedExtras(buf, num, expos, len - 1);
		return len;
	}
	

}
