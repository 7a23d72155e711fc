/*
 * Adds a discount to SubscriptionBase. The discount is either read whole or assembled lazily from
 * three deprecated fields, then used to choose the reported price. getPeriodLegacy returns the
 * discount price when the discount is active at the start of validity, and getSuperRecord still
 * exposes the undiscounted one. Serialization adds four tagged entries after the superclass
 * fields.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Contains the details of a specific subscription for a given time and item.
 * 
 */
public class DiscountedSubscription extends SubscriptionBase {

    /**
     * Together with the other two deprecated fields, this is turned into discount3 by
     * getSubscription when no discount entry was read.
     */
    @Deprecated
    protected ScaledAmount discountAmount;

    @Deprecated
    protected long discountCount;

    @Deprecated
    protected String discountCode;

    /**
     * Either read directly from the buffer or built on first access from the deprecated fields;
     * once set, it is reused as is.
     */
    protected Discount discount3;

    /**
     * The discount price wins only when the discount is active at getValidFrom(). Otherwise the
     * superclass price is returned unchanged.
     */
    @Override
    public ScaledAmount getPeriodLegacy() {
        Discount sub = getSubscription();
        return sub.isActiveAt(getValidFrom()) ? sub.getPrice() : getSuperRecord();
    }

    /**
     * Gives access to the undiscounted price that the override of getPeriodLegacy hides.
     */
    public ScaledAmount getSuperRecord() {
        return super.getPeriodLegacy();
    }

    public TimePoint getDiscountEnd() {
         return getSubscription().computeEnd(getValidFrom());
    }

    @Override
    public final Discount getSubscription() {
        // This lazy creation is not synchronized. Data without any discount entry still gets a
        // Discount, built from null and zero values.
        if (discount3 == null) {
            discount3 = new Discount(discountAmount, discountCount, discountCode);
        }
        return discount3;
    }
    
    @Override
    public <T> T unwrap(Class<T> template) {
        // Matches this class first and defers to the superclass, so unwrapping to SubscriptionBase
        // still works.
        return template == DiscountedSubscription.class ? template.cast(this) : super.unwrap(template);
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(super.toString());
        Discount activeSub = getSubscription();
        builder.append(", discount: ").append(activeSub.getPrice().toString());
        // The rate part is appended only when the superclass has a discount set.
        if (getDiscount() != null) {
            builder.append("(").append(getDiscountRate().getRate()).append("% included)");
        }
        builder.append(" until ").append(getDiscountEnd());
        String label = activeSub.getLabel();
        // A null or empty label leaves out the reason text.
        if (!StringUtil.isEmpty(label)) {
            builder.append(" due to " + label);
        }        
        return builder.toString();
    }
    
    @Override
    protected String describePeriod() {
        // Uses the undiscounted price. The inherited describePeriod calls getPeriodLegacy, which
        // here may return the discount price.
        return String.format("%s/%s", getSuperRecord(), getBillingInterval());
    }

    @Override
    public short getType() {
        return 333;
    }

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int counted = super.readFieldCount(buffer);
		byte extraCount = buffer.get();
		for (int i = 0; i < extraCount; ++i) {
			int len = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int anchor = buffer.position();
			switch (tag) {
			case -799713412:
				discountCode = BufferCodec.readChars(buffer);
				break;
			case -146772856:
				discountAmount = ScaledAmount.read(buffer);
				break;
			case 273184065:
				// When this entry is absent, getSubscription later builds the value from the three
				// deprecated entries.
				discount3 = (Discount) AbstractRecord2.deserialize(buffer);
				break;
			case -1992012396:
				discountCount = BufferCodec.readLong(buffer);
				break;
			default:
				addExtra(buffer, len, tag, counted);
				break;
			}
			readExtra(buffer, anchor, len, tag);
		}
		return counted + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int counted = super.writeFieldCount(buffer);
		int pos = reserveByte(buffer);
		byte masterAccesses = 0;
		int anchor;
		// discount3 is written only if it was read or already built, so a record never accessed
		// keeps just its deprecated entries.
		if (discount3 != null) {
			++masterAccesses;
			anchor = reserveLength(buffer, 273184065);
			discount3.toBytes(buffer);
			patchLength(buffer, anchor);
		}
		if (discountAmount != null) {
			++masterAccesses;
			anchor = reserveLength(buffer, -146772856);
			discountAmount.toBytes(buffer);
			patchLength(buffer, anchor);
		}
		// discountCount is a primitive, so its entry is written every time, even when it is zero.
		++masterAccesses;
		anchor = reserveLength(buffer, -1992012396);
		BufferCodec.putLong(discountCount, buffer);
		patchLength(buffer, anchor);
		if (discountCode != null) {
			++masterAccesses;
			anchor = reserveLength(buffer, -799713412);
			BufferCodec.putChars(discountCode, buffer);
			patchLength(buffer, anchor);
		}
		writeCountedExtras(buffer, masterAccesses, pos, counted);
		return counted + 1;
	}

}
