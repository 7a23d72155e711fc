/*
 * Deprecated element granting one member access to a folder: it stores the member key, the
 * member's public key, a writable flag, the folder key sealed to that public key in keyEnvelope,
 * and this grant's key sealed under the folder's key in sealedMember. KeyedFolder.createGrant
 * builds it; assignFrom later restores the grant key by decrypting sealedMember with the peer
 * folder's key, and decryptKey opens the envelope with the member's private key. On write the
 * member key goes to the trailer buffer and every other field to the header.
 */
package app.ui;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

/**
 * Group member intermediate
 */
@Deprecated
public class MemberGrant extends Element2 {
	private ElementKey member;
	private PublicKey accessKey;

	private boolean writable;

	private SealedPayload keyEnvelope;

	private Ciphertext sealedMember;

	/**
	 * @see KeyedFolder#createGrant(ElementKey, PublicKey, boolean)
	 */
	protected MemberGrant(final KeyedFolder master, final ElementKey member, final PublicKey accessKey, final boolean writable, VersionedKey folderKey) {
		// sealedMember below seals getKey() under the master's key, and assignFrom reverses this
		// with the peer's getKey(), so the peer must be that same folder.
		super(master, VersionedKey.createNew(), master.keyForType((byte) 72));

		this.member = member;
		this.accessKey = accessKey;
		this.sealedMember = new Ciphertext(master.getKey(), getKey());
		this.keyEnvelope = new SealedPayload(accessKey, folderKey);

		this.writable = writable;
	}

	public void setWritable(boolean b) {
		this.writable = b;
	}

	public ElementKey getMember() {
		return this.member;
	}

	public boolean getWritable() {
		return writable;
	}

	public void updateKey(VersionedKey folderKey) {
		// Replaces the envelope with one for the given folder key, as needed after the folder's
		// rotateKey returns a new key.
		this.keyEnvelope = keyEnvelope.withEnvelope(folderKey);
	}

	public VersionedKey decryptKey(PrivateKey privateKey) throws CodecException2 {
		return keyEnvelope.open(privateKey); // folderKey
	};

	@Override
	public Role2 getEffectiveAccessLevel() {
		return Role2.OWNER;
	}

	/** Role change */
	@Override
	public ElementEvent getPolicy() {
		return new ElementEvent(this, null, Category.ROLE_MEMBER_UPDATE);
	}

	public MemberGrant() {}

	@Override
	public short getType() {
		return 37;
	}

	@Override
	public void decryptWith(MetaStore store) {
		super.decryptWith(store);
	}

	@SneakyThrows
	@Override
	public void assignFrom(Element2 element) {
		// A peer mismatch throws ElementSuspendedException without touching the key, and Lombok's
		// SneakyThrows lets this checked exception escape.
		if (!element.getElementKey().equals(getPeerKey()))
			throw new ElementSuspendedException(this);

		try	{
			setKeyQuietly(sealedMember.decrypt(
					((KeyedFolder) element).getKey()
					));
		} catch (final CryptoException e) {
			// A failed decrypt is printed and suspends this grant. The key stays unset.
			e.printStackTrace();
			throw new ElementSuspendedException(this, e);
		}
	}

	/**
	 * Restores each of the five fields by its tag; a field absent from the stream keeps its
	 * default, e.g. writable stays false and member stays null.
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
			case 1650166766:
				this.sealedMember = Ciphertext.read(b);
				break;
			case 129608048:
				this.keyEnvelope = SealedPayload.read(b);
				break;
			case 3599307:
				this.member = ElementKey.readKey(b);
				break;
			case 307850361:
				this.writable = BufferCodec.readBoolean(b);
				break;
			case -884066389:
				this.accessKey = PublicKey.read(b);
				break;
			default:
				addExtra(b, fieldND, fieldTypeCode, fieldNum);
				break;
			}
			readExtra(b, len, fieldND, fieldTypeCode);
		}
		return (fieldNum + 1);
	}

	@Override
	public int computeFlags(final ByteBuffer h, ByteBuffer bb) {final int fieldNum = super.computeFlags(h, bb);
		byte fieldCount = 0;
		byte trailerFieldCount = 0;
		final int positionBefore = reserveByte(h);
		int hlena = reserveLength(bb);


		if (this.sealedMember != null) {fieldCount++;
			final int startPos =  reserveLength(h, 1650166766);
			sealedMember.toBytes(h);
			patchLength(h, startPos);
		}


		{fieldCount++;
		// writable is written unconditionally since a boolean has no null case, so the header
		// count is at least 1; with every field set the header count is 4 and the trailer count is
		// 1 for member.
		final int startPos =  reserveLength(h, 307850361);
		BufferCodec.putBoolean(this.writable, h);
		patchLength(h, startPos);
		}

		if (this.member != null) {trailerFieldCount++;
			final int startPos =  reserveLength(bb, 3599307);
			this.member.toBytes(bb);
			patchLength(bb, startPos);
		}

		if (this.accessKey != null) {fieldCount++;
			final int startPos =  reserveLength(h, -884066389);
			this.accessKey.toBytes(h);
			patchLength(h, startPos);
		}

		if (this.keyEnvelope != null) {fieldCount++;
			final int startPos =  reserveLength(h, 129608048);
			this.keyEnvelope.toBytes(h);
			patchLength(h, startPos);
		}

		writeCountedExtras(h, fieldCount, positionBefore, fieldNum);
		writeTrailer(bb, trailerFieldCount, hlena, fieldNum);
		return fieldNum + 1;
	}
}
