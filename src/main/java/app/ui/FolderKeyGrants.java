/*
 * Deprecated element holding a group's member ClearancePackets, its own key sealed under the group
 * element's node key, and a further new key sealed under its own key. The constructor creates and
 * seals these keys, and assignFrom later restores this element's key by decrypting ownerSealed
 * with the peer's node key. addEntry and removeEntry replace the array instead of editing it. All
 * four fields are written to the header buffer, and the trailer is closed with a count of zero.
 */
package app.ui;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

/**
 * Group key rotated by changing of group credentials
 */
@Deprecated
public class FolderKeyGrants extends Element2 {
	private ElementKey owner;

	private Ciphertext ownerSealed;

	private Ciphertext sealedKey;

	private transient VersionedKey key3;

	private ClearancePacket[] entries;

	/**
	 * @param element predecessor
	 */
	public FolderKeyGrants(final GroupElementFile element, final ElementKey owner) {
		// ownerSealed on the next line seals whatever getKey() returns after this call under the
		// group element's node key.
		super(element, VersionedKey.createNew(), element.keyForType((byte) 73));
		this.ownerSealed = new Ciphertext(element.getElement().getNodeKey(), getKey());
		this.owner = owner;
		this.key3 = VersionedKey.createNew();
		// Only sealedKey is written by computeFlags; key3 itself is never serialized.
		this.sealedKey = new Ciphertext(getKey(), key3);
	}

	public void addEntry(final ElementKey id, final PublicKey accessKey, final VersionedKey derivedKey, final boolean writable, final boolean persistent) {
		final ClearancePacket state = new ClearancePacket(id, accessKey, derivedKey, writable, persistent);
		// A null array means no entries yet; each later add copies into an array one longer.
		if (this.entries == null)
			this.entries = new ClearancePacket[] {state};
		else
			this.entries = ArrayUtil.append(entries, state, new ClearancePacket[entries.length + 1]);
	}

	public boolean removeEntry(final ElementKey id) {
		if (this.entries == null)
			return false;
		for (final ClearancePacket s : this.entries) {
			if (id.equals(s.getId())) {
				// Removes only the first entry with this id and returns at once, so duplicate ids
				// need one call each; false when nothing matched or there are no entries.
				this.entries = ArrayUtil.remove(this.entries, s, new ClearancePacket[entries.length - 1]);
				return true;
			}
		}
		return false;
	}

	public boolean hasWritableEntry() {
		for (final ClearancePacket s : this.entries) {
			if (s.isPersistent())
				return true;
		}
		return false;
	}

	public ElementKey getOwner2() {
		return owner;
	}

	public ClearancePacket[] getEntries() {
		return this.entries;
	}


	/**
	 * Linear scan returning the first entry with this id, or null when none matches.
	 */
	public ClearancePacket findEntry(final ElementKey member) {
		for (final ClearancePacket gm : getEntries()) {
			if (gm.getId().equals(member))
				return gm;
		}
		return null;
	}

	/**
	 * Load group key from the peer element.
	 */
	@SneakyThrows
	@Override
	public void assignFrom(final Element2 element) {
		// A peer mismatch and a failed decrypt both throw ElementSuspendedException; Lombok's
		// SneakyThrows lets that checked exception escape a method that declares none.
		if (!element.getElementKey().equals(getPeerKey()))
			throw new ElementSuspendedException(this);

		try	{
			setKeyQuietly(ownerSealed.decrypt(
					((GroupElementFile)element).getElement().getNodeKey()
			));
		} catch (final CryptoException e) {
			e.printStackTrace();
			throw new ElementSuspendedException(this, e);
		}
	}

	@Override
	public ElementEvent getPolicy() {
		return new ElementEvent(this, null, Category.FOLDER_CLEARANCE_UPDATE);
	}

	public FolderKeyGrants() {}

	@Override
	public short getType() {
		return 38;
	}

	/**
	 * Restores fields by tag after the base fields; entries come as a packed count followed by
	 * that many records read through AbstractRecord2.deserialize and cast to ClearancePacket, and
	 * unknown tags go to addExtra.
	 */
	@Override
	public int readFieldCount(final ByteBuffer b) {
		int fieldNum=super.readFieldCount(b);
		final byte fieldCount = b.get();
		for (int fieldIx = 0; fieldIx < fieldCount; fieldIx++) { // fieldCount = Nr of fieldND
			final int fieldND = BufferCodec.readUnsignedShort(b);
			final int fieldTypeCode = b.getInt();
			final int len = b.position();
			switch (fieldTypeCode) {
				case 379443470:
					sealedKey =  Ciphertext.read(b);
					break;
				case -731145513:
					this.entries = new ClearancePacket[BufferCodec.readPackedInt(b)];
					for (int i=0; i < entries.length; i++)
						this.entries[i] = (ClearancePacket)AbstractRecord2.deserialize(b);
					break;
				case -1981840002:
					ownerSealed = Ciphertext.read(b);
					break;
				case -1268966290:
					owner = ElementKey.readKey(b);
					break;
				default:
					addExtra(b, fieldND, fieldTypeCode, fieldNum);
					break;
			}
			readExtra(b, len, fieldND, fieldTypeCode);
		}
		return (fieldNum + 1);
	}

	/**
	 * Each non-null field is written to the header with a tagged length patched after its body, so
	 * the header count runs from 0 to 4; the trailer start is reserved and writeTrailer closes it
	 * with a count of zero.
	 */
	@Override
	public int computeFlags(final ByteBuffer h, ByteBuffer bb) {
		final int fieldNum =

		super.computeFlags(h, bb);
		byte fieldCount = 0;
		final int positionBefore = reserveByte(h);
		int hlena = reserveLength(bb);

		if (this.entries != null) {fieldCount++;
			final int startPos =  reserveLength(h, -731145513);
			BufferCodec.putPackedInt(this.entries.length, h);
			for (final ClearancePacket dirEntry : this.entries)
				dirEntry.toBytes(h);
			patchLength(h, startPos);
		}


		if (this.sealedKey != null) {fieldCount++;
			final int startPos =  reserveLength(h, 379443470);
			this.sealedKey.toBytes(h);
			patchLength(h, startPos);
		}

		if (this.owner != null) {fieldCount++;
			final int startPos =  reserveLength(h, -1268966290);
			this.owner.toBytes(h);
			patchLength(h, startPos);
		}

		if (this.ownerSealed != null) {fieldCount++;
			final int startPos =  reserveLength(h, -1981840002);
			this.ownerSealed.toBytes(h);
			patchLength(h, startPos);
		}

		writeCountedExtras(h, fieldCount, positionBefore, fieldNum);
		writeTrailer(bb, (byte) 0, hlena, fieldNum);
		return fieldNum + 1;
	}
}
