/*
 * Extends StoragePlan with one optional Discount that, while active at the plan's validFrom,
 * replaces the discounted period price and is shown in toString. The Discount is written as its
 * own tagged field after the superclass fields, through toBytes, and read back through
 * AbstractRecord2.deserialize; when it is null nothing is written, and reading leaves it null.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DiscountedItemMessage extends StoragePlan {
    private Discount discount2;

    public DiscountedItemMessage() {
    }

    @Override
    public Discount getSubscription() {
        return discount2;
    }

    @Override
    @Deprecated
    public ScaledAmount getPeriodWithDiscount() {
        // The discount is tested against getValidFrom, not the current time, so the result for a
        // given plan does not change as time passes.
        if(discount2.isActiveAt(getValidFrom())) {
            return discount2.getPrice();
        }
        return super.getPeriodWithDiscount();
    }

    @Override
    public <T> T unwrap(Class<T> clazz) {
        // Only a request for exactly DiscountedItemMessage returns this; any other class goes to
        // StoragePlan's unwrap.
        if(clazz==DiscountedItemMessage.class) {
            return (T) this;
        }
        return super.unwrap(clazz);
    }

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder(super.toString());
        Discount subscription=getSubscription();
        if(subscription!=null) {
            sb.append(", discount: ").append(subscription.getPrice().toString());
            // The included rate is printed only when the superclass reports a discount; the end
            // date comes from computeEnd applied to validFrom.
            if(getDiscount()!=null) {
                sb.append("(").append(getDiscountRate().getRate()).append("% included)");
            }
            sb.append(" until ").append(subscription.computeEnd(getValidFrom()));
            String label=subscription.getLabel();
            if (!StringUtil.isEmpty(label)) {
                sb.append(" due to "+label);
            }
        }
        return sb.toString();
    }

    @Override
    public short getType() {
        return (short) 337;
    }

    @Override
    public int readFieldCount(ByteBuffer input) {
        int fieldCount = super.readFieldCount(input);
        byte extraCount = input.get();
        for (int i = 0; i < extraCount; i++) {
            int valueLength = BufferCodec.readUnsignedShort(input);
            int fieldKey = input.getInt();
            int savePos = input.position();
            switch (fieldKey) {
                case 273184065:
                    // The value is decoded as a polymorphic record and then cast, so a different
                    // record type stored under this key throws ClassCastException.
                    discount2= (Discount) AbstractRecord2.deserialize(input);
                    break;
                default:
                    addExtra(input,valueLength,fieldKey,fieldCount);
                    break;
            }
            readExtra(input,savePos,valueLength,fieldKey);
        }
        return fieldCount+1;
    }

    @Override
    public int writeFieldCount(ByteBuffer output) {
        int fieldCount = super.writeFieldCount(output);
        int headerPos = reserveByte(output);
        int fieldSet = 0;
        int valueLengthPos;
        if (discount2!=null) {
            fieldSet++;
            valueLengthPos=reserveLength(output,273184065);
            discount2.toBytes(output);
            patchLength(output,valueLengthPos);
        }
        writeCountedExtras(output,(byte) fieldSet,headerPos, fieldCount);
        return fieldCount+1;
    }
}
