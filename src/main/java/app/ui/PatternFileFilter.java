/*
 * File filter that adds a pattern string and a flagged boolean to the four base values. Its tagged
 * field block follows the base class block because readFieldCount and writeFieldCount call the
 * superclass first. equals, hashCode and copy extend the base versions with the two new fields.
 */
package app.ui;

import java.nio.ByteBuffer;

import javax.annotation.Nonnull;

public class PatternFileFilter extends FileFilter2 {

	private boolean flagged;
	@Nonnull
	private String pattern;

	public PatternFileFilter(@Nonnull String name, boolean active, boolean fixed, byte mode, boolean flagged, @Nonnull String pattern) {
		super(name, active, fixed, mode);
		this.flagged = flagged;
		this.pattern = pattern;
	}

	/**
	 * @return the flagged
	 */
	public boolean isFlagged() {
		return this.flagged;
	}

	/**
	 * @return the pattern
	 */
	public String getPattern() {
		return this.pattern;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof PatternFileFilter) {
			PatternFileFilter comp = (PatternFileFilter) obj;
			// Only another PatternFileFilter can be equal, so a plain FileFilter2 with the same
			// base values never equals this one.
			return super.equals(obj) && comp.flagged == this.flagged && this.pattern.equals(comp.pattern);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int hash = super.hashCode();
		hash = hash ^ this.pattern.hashCode();
		// The two constants give flagged and unflagged filters that are otherwise alike different
		// hashes.
		hash = hash ^ (this.flagged? 0x000004cf : 0x000004d5);
		return hash;
	}

	@Override
	public short getType() {
		return 1451;
	}

	/* (non-Javadoc)
	 * @see app.ui.FileFilter2#copy()
	 */
	@Override
	public FileFilter2 copy() {
		// Overriding copy keeps the subclass when FileFilterSet copies its filter lists.
		return new PatternFileFilter(this.name, this.active, this.fixed, this.mode, this.flagged, this.pattern);
	}

	/**
	 * Empty constructor for the use in the cm framework.
	 */
	public PatternFileFilter() {
	}

	@SuppressWarnings ("unused")
	@Override
	public int readFieldCount(ByteBuffer buf) {
		// The superclass reads its own count byte and fields first; this level's count byte
		// follows them.
		int extrasPos = super.readFieldCount(buf);
		byte fields = buf.get();
		for (int i = 0; i < fields; ++i) {
			int fieldStart = BufferCodec.readUnsignedShort(buf);
			int fieldType = buf.getInt();
			int bytesRead = buf.position();
			switch (fieldType) {
			case 0x93D5B554:
				this.flagged = BufferCodec.readBoolean(buf);
				break;
			case 0x3596FC:
				this.pattern = BufferCodec.readChars(buf);
				break;
			default:
				addExtra(buf, fieldStart, fieldType, extrasPos);
			}
			readExtra(buf, bytesRead, fieldStart, fieldType);
		}
		return 1 + extrasPos;
	}

	@Override
	public int writeFieldCount(ByteBuffer out) {
		int extrasPos = super.writeFieldCount(out);
		byte fieldCount = 0;
		// reserve a byte in the buffer - we don't know the actual
		// field count, yet
		int fcBookmark = reserveByte(out);
		// flagged is always written and pattern only when non-null, so the count at this level is
		// 1 or 2.
		fieldCount++;
		int flaggedPos = reserveLength(out, 0x93D5B554);
		BufferCodec.putBoolean(this.flagged, out);
		patchLength(out, flaggedPos);

		if (this.pattern != null) {
			fieldCount++;
			int patternPos = reserveLength(out, 0x3596FC);
			BufferCodec.putChars(this.pattern, out);
			patchLength(out, patternPos);
		}
		writeCountedExtras(out, fieldCount, fcBookmark, extrasPos);
		return 1 + extrasPos;
	}
	
    @Override
    public Object clone() { 
        return this.copy();
    }
}
