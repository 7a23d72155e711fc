/*
 * Holds one access grant: an element key id, its binding, an optional extra binding, a flags byte
 * and a growable bit set. Every modifier returns a modified copy made with copy() and leaves this
 * instance as it was. toBytes and the ByteBuffer constructor share one layout: version byte 1,
 * flags, key id, binding, the extra binding only when flag bit 2 is set, then the bits.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AccessGrant implements Cloneable {
	private byte flags;

	private final ElementKey keyId;
	private final Binding keyInfo;
	private Binding extraKeyInfo;

	private CompactBitSet bits;

	public AccessGrant( ElementAccess access, boolean isCreator ) {
		this.keyId = access.getElementId();
		this.keyInfo = access.getExtras()[0];

		// Flag bit 1 marks the creator; bit 2 starts unset because there is no extra binding yet.
		this.flags = isCreator ? (byte) 1 : (byte) 0;

		// A new grant starts with a one-bit set that has bit 0 set, so isBitSet(0) is true.
		bits = new CompactBitSet( 1 );
		bits.set( 0 );
	}

	public AccessGrant( ByteBuffer in ) {
		byte kVers = in.get();
		// Only layout version 1 is accepted, and the check runs only with assertions enabled.
		assert kVers == 1;
		flags = in.get();
		keyId = ElementKey.readKey( in );
		keyInfo = Binding.read( in );
		// flag 2 marks the presence of the extra key info
		if (CommonUtil.containsBits( flags, (byte) 2 )) {
			extraKeyInfo = Binding.read( in );
		}
		bits = CompactBitSet.read( in );
	}

	public AccessGrant withExtraKeyInfo( Binding info ) {
		AccessGrant out = copy();
		// Bit 2 must be set so that toBytes writes extraKeyInfo and the reading constructor reads
		// it back.
		out.flags = CommonUtil.setBits( flags, (byte) 2, true );
		out.extraKeyInfo = info;

		return out;
	}

	public AccessGrant clearBit( int bit ) {
		// A bit at or past the set's size already reads as unset, so this is returned without a
		// copy.
		if (bit < bits.size()) {
			AccessGrant out = copy();
			out.bits.removeBit( bit );
			return out;
		} else {
			return this;
		}
	}

	public AccessGrant withBit( int bit, boolean setValue ) {
		AccessGrant out = copy();

		// The set grows by copying into a bigger one; for size 3 and bit 7, a size-8 set is built
		// and bits 0 to 2 are copied over.
		if (bit >= out.bits.size()) {
			out.bits = new CompactBitSet( bit + 1 );
			for (int i = 0; i < bits.size(); ++i) {
				if (bits.isSet( i )) out.bits.set( i );
			}
		}

		if (setValue) out.bits.set( bit );
		else out.bits.clearBit( bit );

		return out;
	}

	public ElementKey getKeyId() {
		return keyId;
	}

	public Binding getExtraKeyInfo() {
		return extraKeyInfo;
	}

	public Binding getKeyInfo() {
		return keyInfo;
	}

	public ElementKey getKeyInfoId() {
		return keyInfo.getKey();
	}

	public boolean isBitSet( int bit ) {
		// Negative or out-of-range bits read as unset instead of reaching the bit set.
		return (bit >= 0) && (bit < bits.size()) && bits.isSet( bit );
	}

	public boolean hasExtraKeyInfo() {
		return extraKeyInfo != null;
	}

	public void toBytes( ByteBuffer out ) {
		out.put( (byte) 1 );
		out.put( flags );
		keyId.toBytes( out );
		keyInfo.toBytes( out );
		if (CommonUtil.containsBits( flags, (byte) 2 )) {
			extraKeyInfo.toBytes( out );
		}
		bits.toBytes( out );
	}

	public static AccessGrant fromBytes( ByteBuffer in ) {
		return new AccessGrant( in );
	}

	public AccessGrant copy() {
		try {
			// super.clone leaves the copy sharing keyId and both bindings; only the bit set is
			// copied, so bit changes on the copy don't reach this grant.
			AccessGrant out = (AccessGrant) super.clone();
			out.bits = bits.copy();
			return out;
		} catch (CloneNotSupportedException e) {
			throw new InvalidTypeException2( e );
		} // end try .. catch
	}

	@Override
	public Object clone() { return copy(); }
}

// eof
