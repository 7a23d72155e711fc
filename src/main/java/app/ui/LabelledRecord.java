/*
 * Message of type 2981 that carries an optional label string on top of the fields of
 * FlaggedMessage. Reading walks a counted list of fields, each prefixed by a size and a tag, keeps
 * the label and skips unknown tags. Writing emits the label only when it is set.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LabelledRecord extends FlaggedMessage {
	private String label;
	
	public LabelledRecord() { }

	@Override
	public short getType() { return TYPE; }
	
	public static final short TYPE = 2981;

	@Override
	public int readFieldCount(ByteBuffer in) {
		int pos = super.readFieldCount(in);
		
		byte fieldCount = in.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldSize = BufferCodec.readUnsignedShort(in);
			int fieldTag = in.getInt();
			int fpos = in.position();
			switch (fieldTag) {
			case LABEL: label = BufferCodec.readChars(in); break;
			default:
				skipField(in, fieldSize, fieldTag, pos);
			}
			// finishField receives the value's start and its declared size for every field,
			// whether the tag was known or skipped.
			finishField(in, fpos, fieldSize, fieldTag);
		}
		
		return pos + 1;
	}
	
	@Override
	public int writeFieldCount(ByteBuffer out) {
		int pos = super.writeFieldCount(out);
		
		byte fieldCount = 0;
		int sizePos = reserveLength(out);
		// A null label is not written at all, so a reader leaves its own label unchanged.
		if (label != null) {
			fieldCount++;
			int fpos = beginField(out, LABEL);
			BufferCodec.putChars(label, out);
			endField(out, fpos);
		}
		
		finishRecord(out, fieldCount, sizePos, pos);
		return pos + 1;
	}
	
	private static final int LABEL = 1109191185;
}
