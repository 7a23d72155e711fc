package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Receipt of one stored version of a file: the stored content, the key it is encrypted with,
 * the item it belongs to, the payer whose quota it uses, its modification date and whether its
 * content is to be embedded in the local store.
 */
public class ReceiptRecord implements ByteSerializable, Cloneable {
	private BaseContent store;
	private VersionedKey versionInfo;
	private ElementKey item;
	private ElementKey payerKey;
	private long modificationDate;
	private boolean embedded;

	public ReceiptRecord(BaseContent content, VersionedKey key, ElementKey item, ElementKey payer, long modificationDate) {
		this.store = content;
		this.versionInfo = key;
		this.item = item;
		this.payerKey = payer;
		this.modificationDate = modificationDate;
	}

	public BaseContent getStore() {
		return store;
	}

	public BaseContent getContent() {
		return store;
	}

	/** Takes the item, the payer and the modification date for an archived version. */
	public void assignOwner(ElementKey item, ElementKey payer, long modificationDate) {
		this.item = item;
		this.payerKey = payer;
		this.modificationDate = modificationDate;
	}

	public VersionedKey getVersionInfo() {
		return versionInfo;
	}

	public ElementKey getPayerKey() {
		return payerKey;
	}

	public long getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(long modificationDate) {
		this.modificationDate = modificationDate;
	}

	/**
	 * True when the file exists with this version's size and modification date.
	 */
	public boolean matchesFile(File file) {
		return FileUtil.matchesSizeAndTime(file, getStore().getSize(), getModificationDate());
	}

	public boolean needsEmbedding() {
		return embedded;
	}

	/** Marks the content to be embedded; returns whether this changed the receipt. */
	public boolean markEmbedded() {
		boolean changed = !embedded;
		embedded = true;
		return changed;
	}

	/**
	 * True when another owner than the given one pays for this version and its record is no
	 * longer found in the store: the store holds it deleted. A record the store has not cached,
	 * or can't read (an account the reader is no friend of), is still there.
	 */
	public boolean shouldRemovePayer(MetaStore store, ElementKey owner) {
		if (payerKey == null || payerKey.equals(owner)) {
			return false;
		}
		try {
			return store.getMeta(new KeyPair(payerKey)) == null;
		} catch (Exception e) {
			if (e instanceof ElementException) {
				return e instanceof ElementDeletedException;
			}
			throw e;
		}
	}

	public ReceiptRecord duplicate() {
		try {
			ReceiptRecord copy = (ReceiptRecord) clone();
			copy.store = store.cloneContent();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static ReceiptRecord fromBuffer(ByteBuffer in) {
		BaseContent content = BaseContent.readContent(in);
		VersionedKey key = VersionedKey.read(in);
		ElementKey item = ElementKey.readKey(in);
		ElementKey payer = in.get() == 0 ? null : ElementKey.readKey(in);
		ReceiptRecord receipt = new ReceiptRecord(content, key, item, payer, in.getLong());
		receipt.embedded = in.get() != 0;
		return receipt;
	}

	@Override
	public void toBytes(ByteBuffer out) {
		store.toBytes(out);
		versionInfo.toBytes(out);
		item.toBytes(out);
		if (payerKey == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			payerKey.toBytes(out);
		}
		out.putLong(modificationDate);
		out.put((byte) (embedded ? 1 : 0));
	}

	@Override
	public String toString() {
		return "Receipt " + store + " of " + item + " at " + modificationDate;
	}
}
