/*
 * Transaction that attaches a file filter set to a shared folder. doExecute takes the folder from
 * the first operation argument, wraps the filters in a new ExtendedItem, reports that item as
 * created and binds its entry key in the folder. The filter set travels as one tagged,
 * length-patched field, which is left out when null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddFilterSetTask extends Transaction {
    
    // FIELDS
    private FileFilterSet filters;

    public AddFilterSetTask(SharedFolder folder, FileFilterSet filters) {
        super(folder);
        this.filters = filters;
        // The folder must be readable when the task is built; this is only checked with assertions
        // enabled.
        assert (folder.isReadableNow());
    }
    
    @Override
    protected void doExecute(OperationContext opContext) {
        SharedFolder folder = (SharedFolder) opContext.getArguments()[0];
        ExtendedItem filterSet = new ExtendedItem(folder, this.filters);
        
        opContext.addCreated(filterSet);
        
        // register key key
        folder.bindKeyEntry(filterSet.getEntry());
    }
    
    @Override
    public short getType() {
        return 246;
    }
    
    /**
     * Empty constructor for the use in the cm framework.
     */
    public AddFilterSetTask() {
        super();
    }
    
    @SuppressWarnings ("unused")
    @Override
    public int readFieldCount(ByteBuffer buf) {
        int extrasPos = super.readFieldCount(buf);
        byte fields = buf.get();
        for (int i = 0; i < fields; ++i) {
            int fieldStart = BufferCodec.readUnsignedShort(buf);
            int fieldType = buf.getInt();
            int bytesRead = buf.position();
            switch (fieldType) {
            case 0xA366B342:
            	// The set is read by the generic deserializer and cast, so a payload of another
            	// type under this tag fails with ClassCastException.
            	this.filters = (FileFilterSet) deserialize(buf);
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
        if (this.filters != null) {
            fieldCount++;
            // The tag and a length slot are reserved first, and patchLength fills the slot once
            // the set's bytes have been written after it.
            int bookmark = reserveLength(out, 0xA366B342);
            this.filters.toBytes(out);
            patchLength(out, bookmark);
        }
        writeCountedExtras(out, fieldCount, fcBookmark, extrasPos);
        return 1 + extrasPos;
    }

}
