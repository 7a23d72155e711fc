/*
 * Serialises a contact entry of strings, two booleans, two longs and an int priority as message
 * type 2971, and renders it compactly through toString. The public fields can be set directly
 * before writing, while the location strings and revision are private and are only filled by
 * readFieldCount. Null strings are skipped on write; the longs, booleans and priority are always
 * sent.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ContactRecord extends FlaggedMessage {
	public long createdAt;
	public String title;
	public String label;
	public boolean secondary;
	public String email;
	private String region;
	private long revision;
	private String country;
	private String city;
	public boolean primary;
	public int priority;


	@Override
	public short getType() {
		return 2971;
	}

	@Override
	public String toString() {
		// Some values are joined with no separator: revision 3 with region "north" prints as
		// "3north", and primary=true, secondary=false, priority=5 prints as "T5". A null string
		// prints as "null".
		return String.format("%s(%s, %s, %s%s, %s, %s, %s%s%s, %s, %s)",
				ContactRecord.class.getSimpleName(),
				createdAt,
				title, revision, region, city, country,
				primary ? "T" : "", secondary ? "S" : "",
				priority, email, label);
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int superSize = super.readFieldCount(buffer);
		// Tags may arrive in any order and in any subset; a field whose tag is absent keeps its
		// current value.
		int fields = buffer.get();

		for (int i = 0;i < fields;i++) {
			int style = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int length = buffer.position();

			switch (tag) {
				case 94546891:
					revision = BufferCodec.readLong(buffer);
					break;
				case -1884274053:
					createdAt = BufferCodec.readLong(buffer);
					break;
				case 575402001:
					region = BufferCodec.readChars(buffer);
					break;
				case 957831062:
					country = BufferCodec.readChars(buffer);
					break;
				case 50511102:
					city = BufferCodec.readChars(buffer);
					break;
				case 110628630:
					primary = BufferCodec.readBoolean(buffer);
					break;
				case -1482535700:
					title = BufferCodec.readChars(buffer);
					break;
				case -436760474:
					label = BufferCodec.readChars(buffer);
					break;
				case -1353697464:
					secondary = BufferCodec.readBoolean(buffer);
					break;
				case 96619420:
					email = BufferCodec.readChars(buffer);
					break;
				case 111578632:
					priority = BufferCodec.readIntAlt(buffer);
					break;
				default:
					readUnknownField(buffer, style, tag, superSize);
			}

			closeField(buffer, length, style, tag);
		}

		return superSize + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int superSize = super.writeFieldCount(buffer);
		byte fields = 0;
		int entry = beginRecord(buffer);
		int length;

		// Six strings are optional here, so the written count ranges from five to eleven fields.
		if (city != null) {
			fields++;
			length = beginField(buffer, 50511102);
			BufferCodec.putChars(city, buffer);
			endField(buffer, length);
		}

		fields++;
		length = beginField(buffer, 94546891);
		BufferCodec.putLong(revision, buffer);
		endField(buffer, length);

		if (country != null) {
			fields++;
			length = beginField(buffer, 957831062);
			BufferCodec.putChars(country, buffer);
			endField(buffer, length);
		}

		if (region != null) {
			fields++;
			length = beginField(buffer, 575402001);
			BufferCodec.putChars(region, buffer);
			endField(buffer, length);
		}

		if (email != null) {
			fields++;
			length = beginField(buffer, 96619420);
			BufferCodec.putChars(email, buffer);
			endField(buffer, length);
		}

		if (title != null) {
			fields++;
			length = beginField(buffer, -1482535700);
			BufferCodec.putChars(title, buffer);
			endField(buffer, length);
		}

		if (label != null) {
			fields++;
			length = beginField(buffer, -436760474);
			BufferCodec.putChars(label, buffer);
			endField(buffer, length);
		}

		// secondary, createdAt, primary and priority are written unconditionally, so a record
		// written here always carries them, even at false or zero.
		fields++;
		length = beginField(buffer, -1353697464);
		BufferCodec.putBoolean(secondary, buffer);
		endField(buffer, length);
		fields++;
		length = beginField(buffer, -1884274053);
		BufferCodec.putLong(createdAt, buffer);
		endField(buffer, length);
		fields++;
		length = beginField(buffer, 110628630);
		BufferCodec.putBoolean(primary, buffer);
		endField(buffer, length);
		fields++;
		length = beginField(buffer, 111578632);
		BufferCodec.putInt(priority, buffer);
		endField(buffer, length);
		endRecord(buffer, fields, entry, superSize);

		// Returns one more than the superclass result, the same as readFieldCount, so both
		// directions report the same depth.
		return superSize + 1;
	}
}
