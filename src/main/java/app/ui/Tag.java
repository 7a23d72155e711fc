/*
 * Normalized text label stamped with Clock2.now() divided by 1000, stored as an int. The value
 * alone decides equality, hashing and ordering, so tags that differ only in their stamp count as
 * one in union. toBytes writes a type byte of 3, the stamp and then the chars, and the buffer
 * constructor reads them back in that order.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.HashSet;

public class Tag implements Comparable {

	private String value;
	private int second;

	public Tag(String value) {
		this.value = Tag.format(value);
		long now = Clock2.now() / 1000;
		assert now < Integer.MAX_VALUE;
		second = (int) now;
	}
	
	/**
	 * Lower-cases the value and removes all characters that are neither letters nor digits.
	 */
	public static String format(String value) {
		// For example " Hello, World 2" becomes "helloworld2"; toLowerCase here uses the default
		// locale.
		char[] cs = value.trim().toLowerCase().toCharArray();
		for (int i = 0; i < cs.length; i++) {
			if (!isTokenChar(cs[i])) {
				cs[i] = ' ';
			}
		}
		return new String(cs).replace(" ", "");
	}

	private static boolean isTokenChar(char ch) {
		if (Character.isLetter(ch) || Character.isDigit(ch))
			return true;
		else
			return false;
	}

	public Tag(ByteBuffer in) {
		byte type = in.get();
		assert type == 3;
		second = in.getInt();
		value = BufferCodec.readChars(in);
	}

	public String getValue() {
		return value;
	}

	public int compareWith(Tag another) {
		return value.compareTo(another.getValue());
	}

	public boolean equals(Object other) {
		// The argument is cast directly, so equals expects a Tag.
		return compareWith((Tag) other) == 0;
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}

	public static Tag read(ByteBuffer in) {
		return new Tag(in);
	}

	public void toBytes(ByteBuffer out) {
		out.put((byte) 3);
		out.putInt(second);
		BufferCodec.putChars(value, out);
	}

	public static Tag[] union(Tag[] t1, Tag[] t2) {
		// If one array is null the other is returned as it is, with duplicates kept. Otherwise the
		// result holds one tag per value in HashSet order, keeping the tag seen first, from t1
		// before t2.
		if (t1 == null) {
			return t2;
		}
		if (t2 == null) {
			return t1;
		}
		HashSet<Tag> hashSet = new HashSet<Tag>();
		for (Tag t : t1) {
			hashSet.add(t);
		}
		for (Tag t : t2) {
			hashSet.add(t);
		}
		return (Tag[]) hashSet.toArray(new Tag[hashSet.size()]);
		
	}

	@Override
	public int compareTo(Object o) {
		return compareWith((Tag) o);
	}

}
