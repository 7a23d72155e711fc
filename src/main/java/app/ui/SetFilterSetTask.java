/*
 * Transaction that swaps the filter set held by an existing ExtendedItem for a new one. The folder
 * only supplies the session, owner and key owner to the superclass, and the item to change is the
 * first operation argument at execution time. The filter set is serialized under the same tag and
 * in the same way as in AddFilterSetTask.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Use to replace {@link FileFilterSet} without having to delete the extended item and create a new one.
 * 
 */
public class SetFilterSetTask extends Transaction {
    
    // FIELDS
    private FileFilterSet filters;

    public SetFilterSetTask(SharedFolder folder, FileFilterSet filters) {
        super(folder.getSession(), folder.getOwner(), folder.getKeyOwner());
        this.filters = filters;
    }
    
    @Override
    protected void doExecute(OperationContext opContext) {
        ExtendedItem item = (ExtendedItem) opContext.getArguments()[0];
        item.setExtra(this.filters);
    }

    
    @Override
    public short getType() {
        return 245;
    }
    
    /**
     * Empty constructor for the use in the cm framework.
     */
    public SetFilterSetTask() {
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
            	// The generic read is cast, so a payload of another type under this tag raises
            	// ClassCastException.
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
        int fcBookmark = reserveByte(out);
        
        // A null set writes no field, so after a round trip filters is still null when doExecute
        // passes it to setExtra.
        if (this.filters != null) {
            fieldCount++;
            int bookmark = reserveLength(out, 0xA366B342);
            this.filters.toBytes(out);
            patchLength(out, bookmark);
        }
        writeCountedExtras(out, fieldCount, fcBookmark, extrasPos);
        return 1 + extrasPos;
    }

}
