/*
 * An amount paired with a TimeUnit2, stored as an eight-byte amount and then the unit's ordinal as
 * a four-byte int. read looks the ordinal up in values(), so reordering that enum changes how
 * stored data decodes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Quantity {

	private final long amount;
	private final TimeUnit2 unit;

	public Quantity(long amount, TimeUnit2 unit) {
		this.amount = amount;
		this.unit = unit;
	}

	public static Quantity read(ByteBuffer bb) {
		long amount = bb.getLong();
		int ordinal = bb.getInt();
		return new Quantity(amount, TimeUnit2.values()[ordinal]);
	}

	public void toBytes(ByteBuffer bb) {
		bb.putLong(amount);
		bb.putInt(unit.ordinal());
	}

	public String toString() {
		return (Long.toString(amount) + " " + unit);
	}

	public long toMillis() {
		return amount * unit.getMillis();
	}
}
