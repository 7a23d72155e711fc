/*
 * Gathers the changes of one storage commit: blob contents with keys at matching positions, typed
 * operations such as deletions and type changes, and pending owner entries, all tagged with an
 * owner key and a machine id. The add methods route chunk-reference content into the operation
 * list and other content into pending entries. countEntries and isEmpty weigh the set by its blobs
 * plus its type-change operations. The operation and pending lists are made on first use, and the
 * whole set is serialized as tagged, counted fields.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeSet extends AbstractRecord2
{
	private static final Logger log = LoggerFactory.getLogger(ChangeSet.class);
	private ArrayList<BaseContent> blobs;
	private ArrayList<Operation> entries;
	private ArrayList<OwnerEntry> pendingOps;
	private ElementKey owner;
	private ArrayList<BlobKey> blobKeys;
	private MachineId accessPolicy;

	/**
	 * Binds the set to the session's key. It throws StorageQuotaException when the session shows
	 * no free space, even after one refresh.
	 */
	public ChangeSet(ManagedSession session, MachineId policy) throws StorageQuotaException
	{
		this(true);
		this.owner = session.getKey();
		assert (this.owner != null);
		this.accessPolicy = policy;

		validateSource(session);
	}

	public ChangeSet(ArrayList<OwnerEntry> pendingOps)
	{
		this(true);
		this.pendingOps = pendingOps;
	}

	/**
	 * The flag is not read. This constructor sets the owner to ElementKey.ONE_MINUS_SEVEN_ZERO and
	 * creates empty blob and key lists. addEntry and addBlobWithKey assert that setOwner or the
	 * session constructor has replaced that owner.
	 */
	public ChangeSet(boolean installSkeleton)
	{
		this.owner = ElementKey.ONE_MINUS_SEVEN_ZERO;
		this.blobKeys = new ArrayList();
		this.blobs = new ArrayList();
	}

	public void validateSource(ManagedSession session) throws StorageQuotaException
	{
		// The cached state is checked first, and refreshState runs only when the cache reports no
		// space.
		if (!session.getState().hasFreeSpace() && !session.refreshState().hasFreeSpace())
			throw new StorageQuotaException();
	}

	public boolean isEmpty()
	{
		return countEntries() == 0;
	}

	public void setOwner(ElementKey owner) {
		this.owner = owner;
	}

	public ElementKey getOwner() {
		return this.owner;
	}

	/**
	 * Chunk-reference content becomes the owner operation that data builds from its reference. Any
	 * other content goes to addBlobDeletion, which files it as a pending owner entry.
	 */
	public void addBlobChange(BaseContent content, KeyPair staging, FolderOwnerChange data)
	{
		if ((content instanceof ChunkRefContent)) {
			entryList().add(data.loadOwner(((ChunkRefContent)content).toRef()));
		}else{
			addBlobDeletion(content, staging);
		}
	}

	/**
	 * For chunk-reference content, a DeleteOperation is queued only when the staging key decoded
	 * from the reference's metadata target equals the given one. On a mismatch the deletion is
	 * skipped and an error is logged. Other content becomes a pending owner entry.
	 */
	public void addBlobDeletion(BaseContent content, KeyPair staging) {
		if ((content instanceof ChunkRefContent)) {
			ArrayList list = entryList();
			BlobId require = ((ChunkRefContent)content).toRef();
			if (BlobTransaction.decode(require.getMetadata().getTarget().getData()).equals(staging))
				list.add(new DeleteOperation(require));
			else
				log.error("Skipped blob deletion due to bug 6895 @HIGHPRIO:" + require + ", " + staging);
		}
		else {
			getPendingOps().add(new OwnerEntry(content, staging));
		}
	}

	public void addEntry(Operation entry) {
		assert (!ElementKey.ONE_MINUS_SEVEN_ZERO.equals(getOwner()));
		entryList().add(entry);
	}

	/**
	 * Passes every queued DeleteOperation to data.release and ignores other operations.
	 */
	public void applyBlobs(FolderOwnerChange data) {
		for (Operation entry : entryList())
			if ((entry instanceof DeleteOperation))
				data.release(entry);
	}

	public void addBlobWithKey(BaseContent content, BlobKey key)
	{
		assert (!ElementKey.ONE_MINUS_SEVEN_ZERO.equals(getOwner()));
		this.blobs.add(content);
		this.blobKeys.add(key);
	}

	/**
	 * Visits only TypeChangeOperation entries, in the order they were added.
	 */
	public void visitJournals(ListenerVisitor list){
		for (Operation entry : entryList()) {
			if ((entry instanceof TypeChangeOperation)) {
				list.visit((TypeChangeOperation)entry);
			}
		}
	}

	public Collection<DeleteOperation> getBlobEntries()
	{
		ArrayList list = new ArrayList();
		for (Operation entry : entryList())
			if ((entry instanceof DeleteOperation)) {
				list.add((DeleteOperation)entry);
			}

		return list;
	}

	/**
	 * Fails as soon as one operation has no owner key, so an empty list yields true.
	 */
	public boolean allHaveLinks()
	{
		for (Operation entry : entryList())
			if (entry.getOwnerKey() == null)
				return false;

		return true;
	}

	/**
	 * Creates the operation list on first use, so callers never see null here.
	 */
	private ArrayList<Operation> entryList()
	{
		if (this.entries == null)
			this.entries = new ArrayList();

		return this.entries;
	}

	/**
	 * Drops each pending entry whose value equals the hash of any given content. Removal goes
	 * through the iterator so that the list can change while it is walked. With n pending entries
	 * and m contents, this makes up to n times m comparisons.
	 */
	public void removeOpsFor(Set<BaseContent> blobs)
	{
		Iterator iterator = getPendingOps().iterator();
		while (iterator.hasNext()) {
			OwnerEntry change = (OwnerEntry)iterator.next();
			boolean found = false;
			for (BaseContent content : blobs) {
				if (content.getHash().equals(change.value)) {
					found = true;
					break;
				}
			}
			if (found)
				iterator.remove();
		}
	}

	/** The contents added, each stored under the key of the same position in {@link #getBlobKeys()}. */
	public ArrayList<BaseContent> getBlobs()
	{
		return this.blobs;
	}

	public ArrayList<BlobKey> getBlobKeys()
	{
		return this.blobKeys;
	}

	/** The machine whose transaction brings the changes. */
	public MachineId getAccessPolicy()
	{
		return this.accessPolicy;
	}

	public ArrayList<OwnerEntry> getPendingOps()
	{
		if (this.pendingOps == null)
			this.pendingOps = new ArrayList();

		return this.pendingOps;
	}

	/**
	 * Counts every blob plus each TypeChangeOperation. DeleteOperations are asserted to be the
	 * only other kind, and they add nothing. Example: 2 blobs, one type change and three deletions
	 * give 3.
	 */
	public int countEntries()
	{
		int size = this.blobs.size();
		if (this.entries != null) {
			for (Operation entry : this.entries) {
				if ((entry instanceof TypeChangeOperation)) {
					size++;
				} else {
					assert ((entry instanceof DeleteOperation));
				}
			}
		}
		return size;
	}

	@Override
	public short getType()
	{
		return 1415;
	}

	/**
	 * Leaves every field null until readFieldCount fills the ones present in the buffer.
	 */
	public ChangeSet()
	{
	}

	@Override
	public int readFieldCount(java.nio.ByteBuffer buf)
	{
		// Each field is a type, a tag and a body. List bodies hold a packed-int size followed by
		// that many items, and each list is replaced whole. Unknown tags are kept as extras so
		// they can be written back.
		int c = super.readFieldCount(buf);
		byte count = buf.get();
		for (int i = 0; i < count; i++) {
			int type = BufferCodec.readUnsignedShort(buf);
			int fieldType = buf.getInt();
			int end = buf.position();
			switch (fieldType)
			{
			case 1906765421:
				int size10 = BufferCodec.readPackedInt(buf);
				this.entries = new ArrayList(size10);
				for (int j10 = 0; j10 < size10; j10++) {
					Operation o10 = Operation.readOperation(buf);
					this.entries.add(o10);
				}
				this.readExtra(buf, end, type, fieldType);
				break;
			case -358574491:
				int size2 = BufferCodec.readPackedInt(buf);
				this.pendingOps = new ArrayList(size2);
				for (int j2 = 0; j2 < size2; j2++) {
					OwnerEntry o2 = OwnerEntry.fromBuffer(buf);
					this.pendingOps.add(o2);
				}
				this.readExtra(buf, end, type, fieldType);
				break;
			case 95474690:
				int size9 = BufferCodec.readPackedInt(buf);
				this.blobs = new ArrayList(size9);
				for (int j9 = 0; j9 < size9; j9++) {
					BaseContent o9 = BaseContent.readContent(buf);
					this.blobs.add(o9);
				}
				this.readExtra(buf, end, type, fieldType);
				break;
			case 106443605:
				this.owner = ElementKey.readKey(buf);
				this.readExtra(buf, end, type, fieldType);
				break;
			case -1003854816:
				int size = BufferCodec.readPackedInt(buf);
				this.blobKeys = new ArrayList(size);
				for (int j = 0; j < size; j++) {
					BlobKey o = BlobKey.readBlobKey(buf);
					this.blobKeys.add(o);
				}
				this.readExtra(buf, end, type, fieldType);
				break;
			case 825312327:
				this.accessPolicy = MachineId.read(buf);
				this.readExtra(buf, end, type, fieldType);
				break;
			default:
				addExtra(buf, type, fieldType, c);
				readExtra(buf, end, type, fieldType);
				break;
			}
		}
		return c + 1;
	}

	@Override
	public int writeFieldCount(java.nio.ByteBuffer buf) {
		// Writes only non-null fields, each behind a length slot patched after its body. The size
		// countdown asserts that each list kept its length while it was written. The write order
		// differs from the read switch, since reading matches fields by tag and not by position.
		int c = super.writeFieldCount(buf);
		byte count = 0;
		int index = reserveByte(buf);
		if (this.entries != null) {
			count = (byte)(count + 1);
			int lengthPos = reserveLength(buf, 1906765421);
			int size = this.entries.size();
			BufferCodec.putPackedInt(size, buf);
			for (Operation item : this.entries) {
				item.toBytes(buf);
				size--;
			}
			assert (size == 0);
			patchLength(buf, lengthPos);
		}
		if (this.pendingOps != null) {
			count = (byte)(count + 1);
			int lengthPos = reserveLength(buf, -358574491);
			int size = this.pendingOps.size();
			BufferCodec.putPackedInt(size, buf);
			for (OwnerEntry item : this.pendingOps) {
				item.toBytes(buf);
				size--;
			}
			assert (size == 0);
			patchLength(buf, lengthPos);
		}
		if (this.blobs != null) {
			count = (byte)(count + 1);
			int lengthPos = reserveLength(buf, 95474690);
			int size = this.blobs.size();
			BufferCodec.putPackedInt(size, buf);
			for (BaseContent item : this.blobs) {
				item.toBytes(buf);
				size--;
			}
			assert (size == 0);
			patchLength(buf, lengthPos);
		}
		if (this.accessPolicy != null) {
			count = (byte)(count + 1);
			int lengthPos = reserveLength(buf, 825312327);
			this.accessPolicy.toBytes(buf);
			patchLength(buf, lengthPos);
		}

		if (this.blobKeys != null) {
			count = (byte)(count + 1);
			int lengthPos = reserveLength(buf, -1003854816);
			int size = this.blobKeys.size();
			BufferCodec.putPackedInt(size, buf);
			for (BlobKey item : this.blobKeys) {
				item.toBytes(buf);
				size--;
			}
			assert (size == 0);
			patchLength(buf, lengthPos);
		}
		if (this.owner != null) {
			count = (byte)(count + 1);
			int lengthPos = reserveLength(buf, 106443605);
			this.owner.toBytes(buf);
			patchLength(buf, lengthPos);
		}
		writeCountedExtras(buf, count, index, c);
		return c + 1;
	}
}
