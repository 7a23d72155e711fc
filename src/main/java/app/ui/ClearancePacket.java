package app.ui;

import java.nio.ByteBuffer;

/**
 * One member's slot in a folder's key grants: the member id, the public key the derived folder key
 * is locked for, the derived key sealed with that public key, and whether the slot grants writing
 * and is persistent.
 */
public class ClearancePacket extends AbstractRecord2 {

	private ElementKey id;
	private PublicKey accessKey;
	private SealedPayload derivedKey;
	private boolean writable;
	private boolean persistent;

	public ClearancePacket() {
	}

	public ClearancePacket(ElementKey id, PublicKey accessKey, VersionedKey derivedKey, boolean writable, boolean persistent) {
		this.id = id;
		this.accessKey = accessKey;
		this.derivedKey = new SealedPayload(accessKey, derivedKey);
		this.writable = writable;
		this.persistent = persistent;
	}

	@Override
	public short getType() {
		return 39;
	}

	public ElementKey getId() {
		return id;
	}

	/** Whether the slot grants writing. */
	public boolean isLocked() {
		return writable;
	}

	public boolean isPersistent() {
		return persistent;
	}

	/** The derived folder key, opened with the private key that belongs to the slot's public key. */
	public VersionedKey decryptKey(PrivateKey privateKey) throws CodecException2 {
		return derivedKey.open(privateKey);
	}

	/** Opens the derived key with the old private key and seals it again for the new public key. */
	public void rebind(PrivateKey oldKey, PublicKey newKey) throws CodecException2 {
		VersionedKey key = derivedKey.open(oldKey);
		this.accessKey = newKey;
		this.derivedKey = new SealedPayload(newKey, key);
	}

	@Override
	public int readFieldCount(ByteBuffer in) {
		int idx = super.readFieldCount(in);
		for (int fields = in.get(), i = 0; i < fields; i++) {
			int length = BufferCodec.readUnsignedShort(in);
			int marker = in.getInt();
			int start = in.position();
			switch (marker) {
			case 1:
				id = ElementKey.readKey(in);
				break;
			case 2:
				accessKey = PublicKey.read(in);
				break;
			case 3:
				derivedKey = SealedPayload.read(in);
				break;
			case 4:
				writable = BufferCodec.readBoolean(in);
				break;
			case 5:
				persistent = BufferCodec.readBoolean(in);
				break;
			default:
				addExtra(in, length, marker, idx);
			}
			readExtra(in, start, length, marker);
		}
		return idx + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer out) {
		int idx = super.writeFieldCount(out);
		byte fields = 0;
		int pos = reserveByte(out);
		int start;
		if (id != null) {
			fields++;
			start = reserveLength(out, 1);
			id.toBytes(out);
			patchLength(out, start);
		}
		if (accessKey != null) {
			fields++;
			start = reserveLength(out, 2);
			accessKey.toBytes(out);
			patchLength(out, start);
		}
		if (derivedKey != null) {
			fields++;
			start = reserveLength(out, 3);
			derivedKey.toBytes(out);
			patchLength(out, start);
		}
		fields++;
		start = reserveLength(out, 4);
		BufferCodec.putBoolean(writable, out);
		patchLength(out, start);
		fields++;
		start = reserveLength(out, 5);
		BufferCodec.putBoolean(persistent, out);
		patchLength(out, start);
		writeCountedExtras(out, fields, pos, idx);
		return idx + 1;
	}
}
