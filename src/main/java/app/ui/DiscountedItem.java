/*
 * Defines a base record that adds a product, an identifier, an amount and an expiry time on top of
 * the fields of AbstractRecord2. readFieldCount and writeFieldCount first call the superclass,
 * then handle this level: a one-byte field count followed by fields that each carry a length and
 * an int tag. Tags that are not recognized are passed to addExtra. Subclasses repeat the same
 * pattern, and each level returns the superclass result plus one.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class DiscountedItem extends AbstractRecord2 {
    private Product product;
    private String identifier;
    private long amount;
    private long validUntil;

    /**
     * The base value is 0; PercentDiscount overrides it, and toString prints whatever this
     * returns.
     */
    public int getDiscount() {
        return 0;
    }

    @Override
    public String toString() {
        return product+"("+identifier+", "+Formatter.formatSize(amount)+", "+Formatter.formatMilliseconds(validUntil)+", discount: "+getDiscount()+")";
    }

    /**
     * These fixed tags link each stored value to its field in both read and write. Changing a
     * value would make data written earlier fall through to addExtra instead of filling the field.
     */
    protected static final int productTag=-1311043663;/* product */
    protected static final int identifierTag=-1618432855;/* identifier */
    protected static final int amountTag=-1884274053;/* amount */
    protected static final int validUntilTag=-1992012396;/* validUntil */

    /*-[ Constructors ]-----------------------------------------------------*/

    public DiscountedItem() {
    }

    /*-[ Subrecords ]-------------------------------------------------------*/

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int start=super.readFieldCount(buffer);
        // The count is read as a signed byte, and the loop reads exactly that many fields from
        // this level.
        byte tagCount=buffer.get();
        for(int i=0; i<tagCount; i++) {
            // Each field begins with an end offset stored as an unsigned short, then its tag;
            // position records where the value itself starts.
            int fieldEnd=BufferCodec.readUnsignedShort(buffer);
            int tag=buffer.getInt();
            int position=buffer.position();
            switch(tag){
            case productTag:
                this.product = Product.read(buffer);
            break;
            case identifierTag:
                this.identifier = BufferCodec.readChars(buffer);
            break;
            case amountTag:
                this.amount = BufferCodec.readLong(buffer);
            break;
            case validUntilTag:
                this.validUntil = BufferCodec.readLong(buffer);
            break;
            default:
                addExtra(buffer,fieldEnd,tag,start);
            break;
            }
            // Runs after every field, known or not, and receives the value's start position and
            // the recorded end offset.
            readExtra(buffer,position,fieldEnd,tag);
        }
        // Returns one more than the superclass result, the same value writeFieldCount returns.
        return start+1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int start=super.writeFieldCount(buffer);
        byte tagCount=0;
        // Reserves a byte for the field count. Its position and the final tagCount are handed to
        // writeCountedExtras at the end.
        int position=reserveByte(buffer);
        int record;

        // product and identifier are written only when non-null, while validUntil and amount are
        // always written. The count before extras is therefore 2 to 4.
        if(product!=null) {
            tagCount++;
            // record keeps the slot returned by reserveLength, and patchLength receives it after
            // the value bytes are written.
            record=reserveLength(buffer,productTag);
            product.toBytes(buffer);
            patchLength(buffer,record);
        }

        tagCount++;
        record=reserveLength(buffer,validUntilTag);
        BufferCodec.putLong(validUntil,buffer);
        patchLength(buffer,record);

        if(identifier!=null) {
            tagCount++;
            record=reserveLength(buffer,identifierTag);
            BufferCodec.putChars(identifier,buffer);
            patchLength(buffer,record);
        }

        tagCount++;
        record=reserveLength(buffer,amountTag);
        BufferCodec.putLong(amount,buffer);
        patchLength(buffer,record);

        writeCountedExtras(buffer,tagCount,position,start);
        return start+1;
    }

}
