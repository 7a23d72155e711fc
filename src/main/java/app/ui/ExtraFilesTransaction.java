/*
 * Extends a folder link transaction so that one extra primary node is also locked and updated.
 * After the inherited link work runs, every linked item's key is added to the primary node's
 * favorite set and the node's owner info is stamped. Each link is also reported to the listener as
 * a FAVORITE record. Serialization adds no fields of its own and keeps any unknown fields as
 * extras.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExtraFilesTransaction extends FolderLinkTransaction {

	ElementKey primaryKey;
	
	/**
	 * If the constructor throws ElementException, this fails an assertion, or returns null when
	 * assertions are disabled.
	 */
	public static ExtraFilesTransaction create(FavoritesNode primary, FavoritesNode folder, ArrayList<ElementKey> removeItems, ArrayList<RecordEntry> addItems) {
		try {
			return new ExtraFilesTransaction(primary, folder, removeItems, addItems);
		} catch (ElementException e) {
			assert false;
			return null;
		}
		
	}
	
	public ExtraFilesTransaction(FavoritesNode primary, FavoritesNode target, ArrayList<ElementKey> removeItems, ArrayList<RecordEntry> addItems) {
		// Null lists become empty arrays, so the superclass always receives non-null arrays; for
		// example, a null removeItems list becomes a zero-length ElementKey array.
		super(target, removeItems == null ? new ElementKey[0] : (ElementKey[]) removeItems.toArray(new ElementKey[removeItems.size()]), addItems == null ? new RecordEntry[0] : (RecordEntry[]) addItems.toArray(new RecordEntry[addItems.size()]));
		// Only the key is kept: the lock filter uses it to lock the primary node, and doExecute
		// uses it to look the node up again in the operation context.
		primaryKey = primary.getElementKey();
	}
	
	protected void addTrackers(ArrayList<TargetFinder> trackers) {
		super.addTrackers(trackers);
		// Adds a filter after the inherited trackers so that the primary node joins the lock set.
		trackers.add(new ExtraFilesLockFilter(this));
	}
	
	protected void doExecute(OperationContext context) throws ElementException, AbortException {
		// The folder link work runs first; the loop below then copies every link held in linkState
		// into the primary node.
		super.doExecute(context);
		// The primary node is resolved from context metadata by the pair of entity key and
		// primaryKey and is cast to FavoritesNode.
		FavoritesNode primary = (FavoritesNode) context.getMeta(new KeyPair(getEntityKey(), primaryKey));
		for (RecordEntry[] items : linkState.getLinksByKey().values()) {
			for (RecordEntry item : items) {
				primary.getFavoriteSet().add(item.getKey5());
			}
		}
		// Owner info is stamped with the current clock time only after all favorites have been
		// added.
		primary.setOwnerInfo(resolveMetadata(), getRootKey(), Clock2.now());
	}
	
	protected void collectRecords(Element2[] elements, Element2[] mutated, ResponseListener listener) {
		super.collectRecords(elements, mutated, listener);
		// Besides the inherited records, each link's key pair is reported with a null payload
		// under Category.FAVORITE.
		for (RecordEntry[] items : linkState.getLinksByKey().values()) {
			for (RecordEntry item : items)
				listener.onEnvelope(item.toKeyPair(), null, Category.FAVORITE);
		}
	}
	
	public short getType() {
		return 196;
	}

	public ExtraFilesTransaction() {
		super();
	}

	/**
	 * Each field is read as an unsigned short length, an int code and a body; this class knows no
	 * codes, so every field goes to addExtra. The result is one more than the superclass level.
	 */
	public int readFieldCount(ByteBuffer buffer) {
		int count = super.readFieldCount(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int len = BufferCodec.readUnsignedShort(buffer);
			int code = buffer.getInt();
			int start = buffer.position();
			switch(code) {
				default:
					addExtra(buffer, len, code, count);
					break;
			}
			readExtra(buffer, start, len, code);
		}
		return count + 1;
	}

	/**
	 * The count byte is reserved and zero fields of its own are written; writeCountedExtras
	 * appends the preserved extras and fills in the count.
	 */
	public int writeFieldCount(ByteBuffer buffer) {
		int base = super.writeFieldCount(buffer);
		byte count = 0;
		int countPos = reserveByte(buffer);
		writeCountedExtras(buffer, count, countPos, base); 
		return base + 1;
	}
}
