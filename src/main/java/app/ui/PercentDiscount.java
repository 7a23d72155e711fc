/*
 * Defines record type 1701, which extends DiscountedItem with a total, a quantity and a percent.
 * It reports percent as its discount, so DiscountedItem.toString shows that value. All three
 * fields are written every time, as tagged values after the DiscountedItem level.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PercentDiscount extends DiscountedItem {
		private long total;
    private int quantity;
    private int percent;

    /**
     * Returns the stored percent unchanged, for example 15 when 15 was read.
     */
    @Override
    public int getDiscount() {
        return percent;
    }

    @Override
    public short getType() {
        return 1701;
    }

    protected static final int totalTag=-816738431;/* total */
    protected static final int quantityTag=957885709;/* quantity */
    protected static final int percentTag=273184065;/* percent */

    /*-[ Constructors ]-----------------------------------------------------*/

    public PercentDiscount() {
    }

    /*-[ Subrecords ]-------------------------------------------------------*/

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        // The DiscountedItem level is read first, leaving the buffer at this level's count byte.
        int start=super.readFieldCount(buffer);
        byte tagCount=buffer.get();
        for(int i=0; i<tagCount; i++) {
            int fieldEnd=BufferCodec.readUnsignedShort(buffer);
            int tag=buffer.getInt();
            int position=buffer.position();
            // Values are matched by tag, so the order here need not follow the write order.
            switch(tag){
						case quantityTag:
                this.quantity = BufferCodec.readIntAlt(buffer);
            break;
            case percentTag:
                this.percent = BufferCodec.readIntAlt(buffer);
            break;
						case totalTag:
                this.total= BufferCodec.readLong(buffer);
            break;
            default:
                addExtra(buffer,fieldEnd,tag,start);
            break;
            }
            readExtra(buffer,position,fieldEnd,tag);
        }
        return start+1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int start=super.writeFieldCount(buffer);
        byte tagCount=0;
        int position=reserveByte(buffer);
        int record;

        // quantity, percent and total are always written, so the count before extras is 3.
        tagCount++;
        record=reserveLength(buffer,quantityTag);
        BufferCodec.putInt(quantity,buffer);
        patchLength(buffer,record);

        tagCount++;
        record=reserveLength(buffer,percentTag);
        BufferCodec.putInt(percent,buffer);
        patchLength(buffer,record);

        tagCount++;
        record=reserveLength(buffer,totalTag);
        BufferCodec.putLong(total,buffer);
        patchLength(buffer,record);

        writeCountedExtras(buffer,tagCount,position,start);
        return start+1;
    }

}
