/*
 * File filter record with a name, an active flag, a fixed flag and a mode byte. The static
 * factories build the predefined filters, each fixed and inactive, one for each mode listed on the
 * field. equals, hashCode and copy all use the same four values, and the tagged field block stores
 * each of them under its own tag, leaving out the name when null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileFilter2 extends AbstractRecord2 {
    
    // FIELDS
    protected String name;
    protected boolean fixed;
    protected boolean active;

	/** 1 <- HiddenFileFilter
	    2 <- TempFileFilter
	    3 <- LockFileFilter
	    5 <- SystemFileFilter*/
	protected byte mode;

    public FileFilter2(final String name, final boolean active, final boolean fixed, final byte mode) {
        super();
        this.name = name;
        this.active = active;
        this.fixed = fixed;
        this.mode = mode;
    }
    
    public static FileFilter2 hiddenFilter() {
        return new FileFilter2("HiddenFileFilter", false, true, (byte) 1);
    }
    
    public static FileFilter2 tempFilter() {
        return new FileFilter2("TempFileFilter", false, true, (byte) 2);
    }
    
    public static FileFilter2 lockFilter() {
        return new FileFilter2("LockFileFilter", false, true, (byte) 3);
    }
    
    public static FileFilter2 systemFilter() {
        return new FileFilter2("System File Filter", false, true, (byte) 5);
    }
    
    public boolean isActive() {
        return this.active;
    }
    
    public boolean isFixed() {
        return this.fixed;
    }

    public boolean isNotFixed() {
        return !this.fixed;
    }


	public byte getMode() {
		return this.mode;
	}
	
    public String getName() {
        return this.name;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    /**
     * Builds a new instance with the same four values; PatternFileFilter overrides it so copies
     * keep their subclass.
     */
    public FileFilter2 copy() {
        return new FileFilter2(this.name, this.active, this.fixed, this.mode);
    }
    
    @Override
    public boolean equals(final Object obj) {
        // Compares all four values, and the argument's name must be non-null since equals is
        // called on it.
        FileFilter2 comp = (FileFilter2) obj;
        return (comp.getName().equals(this.name) && comp.isActive() == this.active && comp.isFixed() == this.fixed && comp.mode == this.mode);
    }
    
    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, and the shift binds tighter
        // than the xor, so active lands in the upper bits. Example: active and fixed both true
        // give (1231 << 16) ^ 1231.
        int booleanHash = new Boolean(this.active).hashCode() << 16 ^ new Boolean(this.fixed).hashCode();
        // name must be non-null here; mode is widened to int before the xor.
        return this.name.hashCode() ^ booleanHash ^ this.mode;
    }

    @SuppressWarnings ("unused")
    @Override
    public int readFieldCount(ByteBuffer buf) {
        int extrasPos = super.readFieldCount(buf);
        // The number of fields at this class level is a single byte, and each field then starts
        // with an unsigned short and an int tag.
        byte fields = buf.get();
        for (int i = 0; i < fields; ++i) {
            int fieldStart = BufferCodec.readUnsignedShort(buf);
            int fieldType = buf.getInt();
            int bytesRead = buf.position();
            switch (fieldType) {
            case 0xAB2F7F06:
                this.active = BufferCodec.readBoolean(buf);
                break;
            case 0x6487BDCE:
                this.fixed = BufferCodec.readBoolean(buf);
                break;
            case 0xA36E52D2:
            	this.mode = BufferCodec.readByte(buf);
            	break;
            case 0x337A8B:
                this.name = BufferCodec.readChars(buf);
                break;
            default:
                addExtra(buf, fieldStart, fieldType, extrasPos);
            }
            // Runs for every field, known or not, with the position taken just after the tag.
            readExtra(buf, bytesRead, fieldStart, fieldType);
        }
        return 1 + extrasPos;
    }
    
    @Override
    public short getType() {
        return 1450;
    }
    
    /**
     * Empty constructor for the use in the cm framework.
     */
    public FileFilter2() {
        super();
    }
    
    @Override
    public int writeFieldCount(ByteBuffer out) {
        int extrasPos = super.writeFieldCount(out);
        byte fieldCount = 0;
        // reserve a byte in the buffer - we don't know the actual
        // field count, yet
        int fcBookmark = reserveByte(out);
        // active, fixed and mode have no null case and are always written, so the count is 3, or 4
        // when a name is set.
        fieldCount++;
        int bookmark1 = reserveLength(out, 0xAB2F7F06);
        BufferCodec.putBoolean(this.active, out);
        patchLength(out, bookmark1);
        fieldCount++;
        int bookmark2 = reserveLength(out, 0x6487BDCE);
        BufferCodec.putBoolean(this.fixed, out);
        patchLength(out, bookmark2);
        fieldCount++;
        int bookmark5 = reserveLength(out, 0xA36E52D2);
        BufferCodec.putByte(this.mode, out);
        patchLength(out, bookmark5);

        if (this.name != null) {
            fieldCount++;
            int bookmark3 = reserveLength(out, 0x337A8B);
            BufferCodec.putChars(this.name, out);
            patchLength(out, bookmark3);
        }
        writeCountedExtras(out, fieldCount, fcBookmark, extrasPos);
        return 1 + extrasPos;
    }
    
    @Override
    public Object clone() { 
        // Delegates to copy, so cloning builds a new object through the constructor rather than
        // through Object.clone.
        return this.copy();
    }

}
