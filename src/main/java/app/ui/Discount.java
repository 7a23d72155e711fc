/*
 * A price offer with a label and a duration in milliseconds, written and read as tagged fields. A
 * duration of 0 or Long.MAX_VALUE means the offer never ends: isActive then answers true,
 * computeEnd returns FOREVER and toString prints "ever". Otherwise isActiveAt compares start plus
 * duration with Clock2's current time, and computeEnd adds the duration to a start point.
 */
package app.ui;

import java.nio.ByteBuffer;

public final class Discount extends AbstractRecord2 {
	/**
	 * Shared end point that computeEnd returns for offers without a limit.
	 */
	public static final TimePoint FOREVER = new ForeverTimespan(Long.MAX_VALUE);

	private ScaledAmount price;
	private long duration;
	private String label;

	protected Discount(ScaledAmount price, long duration, String label) {
		this.price = price;
		this.duration = duration;
		this.label = label;
	}

	public final boolean isActiveAt(TimePoint pointInTime) {
		assert pointInTime != null;
		return isActiveAtMillis(pointInTime.getMillis());
	}

	public final boolean isActiveAtMillis(long pointInTimeMillis) {
		// Reads the clock here and passes it on, so isActive itself only compares two numbers.
		long currentMillis = Clock2.currentMillis();
		return isActive(pointInTimeMillis, currentMillis);
	}

	protected final boolean isActive(long pointInTimeMillis, long currentMillis) {
		// a duration of 0 or Long.MAX_VALUE means the discount never expires
		if (duration == 0L || duration == Long.MAX_VALUE) {
			return true;
		}
		
		// Active strictly before start plus duration: start 1000 and duration 500 are active at
		// 1499 and no longer at 1500.
		return pointInTimeMillis + duration > currentMillis;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Returns FOREVER unless the duration is positive and below Long.MAX_VALUE.
	 */
	public TimePoint computeEnd(TimePoint startPoint) {
		return duration <= 0 || duration >= Long.MAX_VALUE ? 
				FOREVER : startPoint.plusMillis(duration);
	}
	
	public ScaledAmount getPrice() {
		return this.price;
	}

	@Override
	public short getType() {
		return 336;
	}

	@Override
	public String toString() {
		return "Discount for '" + label + "' with price " + price + " for " 
			+ ((duration == 0 || duration == Long.MAX_VALUE) 
					? "ever" : Formatter.formatMilliseconds(duration));
	}

	@Override
	public int hashCode() {
		// Folds the long duration into an int by XORing its halves and combines it with price and
		// label, the same three fields equals compares, so equal discounts hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (duration ^ (duration >>> 32));
		result = prime * result + ((price == null) ? 0 : price.hashCode());
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Discount other = (Discount) obj;
		if (duration != other.duration)
			return false;
		if (price == null) {
			if (other.price != null)
				return false;
		} else if (!price.equals(other.price))
			return false;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		return true;
	}

	/**
	 * Empty instance for ObjectFactory3, type 336.
	 */
	public Discount() {
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int unknownFields = super.readFieldCount(buffer);
		byte ownFields = buffer.get();
		for (int i = 0; i < ownFields; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldType = buffer.getInt();
			int fieldPos = buffer.position();

			switch (fieldType) {

			case -1992012396:
				duration = BufferCodec.readLong(buffer);
				break;
			case 106934601:
				price = ScaledAmount.read(buffer);
				break;
			case -799713412:
				label = BufferCodec.readChars(buffer);
				break;

			default:
				addExtra(buffer, fieldLength, fieldType, unknownFields);
				break;
			}
			readExtra(buffer, fieldPos, fieldLength, fieldType);
		}
		return unknownFields + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int unknownFields = super.writeFieldCount(buffer);
		byte ownFields = 0;
		int ownFieldsOffset = reserveByte(buffer);

		ownFields++;
		int pos = reserveLength(buffer, -1992012396);
		BufferCodec.putLong(duration, buffer);
		patchLength(buffer, pos);

		if (price != null) {
			ownFields++;
			pos = reserveLength(buffer, 106934601);
			price.toBytes(buffer);
			patchLength(buffer, pos);
		}

		if (label != null) {
			ownFields++;
			pos = reserveLength(buffer, -799713412);
			BufferCodec.putChars(label, buffer);
			patchLength(buffer, pos);
		}

		writeCountedExtras(buffer, ownFields, ownFieldsOffset, unknownFields);
		return unknownFields + 1;
	}
}
