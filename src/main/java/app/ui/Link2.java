package app.ui;

import java.nio.ByteBuffer;

public class Link2 implements Cloneable, PartitionKeyHolder {
	private byte linkType;
	private ElementKey userKey;
	private ElementKey ikKey;

	public Link2(ElementKey userKey, ElementKey ikKey) {
		assert userKey != null;
		assert ikKey != null;
		assert ikKey.matchesAnyType(ElementTypes.DEFAULT_TYPES) : ikKey;
		this.userKey = userKey;
		this.ikKey = ikKey;
		// Example: a userKey equal to ikKey gives type 4, so toBytes writes only the type byte and
		// ikKey.
		this.linkType = userKey.equals(ikKey) ? (byte) 4 : 2;
	}

	protected Link2(ByteBuffer buffer) {
		this.linkType = buffer.get();
		this.ikKey = ElementKey.readKey(buffer);
		switch (this.linkType) {
			case 2:
				this.userKey = ElementKey.readKey(buffer);
				break;
			case 3:
				break;
			case 4:
				this.userKey = this.ikKey;
				break;
			default:
				throw new RuntimeException("Unknown type: " + this.linkType);
		}
	}

	/**
	 * Type 3 has no user key, hence the assertion; type 4 returns ikKey, which equals the user key
	 * there.
	 */
	public ElementKey getElementKey() {
		assert this.linkType != 3;
		return this.linkType == 4 ? this.ikKey : this.userKey;
	}

	public void toBytes(ByteBuffer dst) {
		dst.put(this.linkType);
		this.ikKey.toBytes(dst);
		switch (this.linkType) {
			case 2:
				this.userKey.toBytes(dst);
			case 3:
			case 4:
				break;
			default:
				throw new RuntimeException();
		}
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof Link2) {
			return ((Link2) other).ikKey.equals(this.ikKey);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.ikKey.hashCode();
	}

	public static Link2 read(ByteBuffer src) {
		return new Link2(src);
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares both key objects.
	 */
	public Link2 copy() {
		try {
			return (Link2) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return "Link[" + this.linkType + ", ik = " + this.ikKey + ", uk = " + this.userKey + "]";
	}

	@Override
	public short getKey() {
		return this.getElementKey().getKey();
	}

	@Override
	public Object clone() {
		return this.copy();
	}
}
