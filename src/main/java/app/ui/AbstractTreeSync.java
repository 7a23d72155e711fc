/*
 * Base transaction that copies versioned files into a folder tree. The constructor builds the
 * target finders, and addTrackers registers them. The change set, event-time tracker and
 * folder-owner tracker are then shared by every copy, which carries over a file's current version,
 * draft, flags, metadata, thumbnail streams and chunks. Pointers returned while initializing
 * copied files collect in pendingFiles and are handed to PostedLinkScheduler once completion is
 * notified. Only the change set and the pending pointers are written to a buffer as tagged fields
 * and read back.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;

public abstract class AbstractTreeSync extends Transaction {
	
	/**
	 * Root names given to the constructor; pathResolver is built from the same array.
	 */
	@Nonnull protected FileName[] blockSizes;
	@Nonnull protected ElementKey[] entryTypes;
	@Nonnull protected ExclusiveAccessCheck[] childOps;
	protected TreeVisitor pathResolver;
	protected Map<KeyPair,KeyPair> copiedEntries;
	protected ChangeSet lock;
	protected EventTimeTracker clock;
	protected FolderOwnerChange statusTracker;
	protected TargetCollector2 typeFilter;
	/**
	 * Filled by copyChildState, flushed by notifyCompletion and serialized under field id
	 * 2118718495.
	 */
	protected ArrayList<NodePointer> pendingFiles;

	/**
	 * The entry types passed in feed typeFilter, and the change set takes its configuration from
	 * the current client application context.
	 */
	public AbstractTreeSync(@Nonnull ManagedSession ctx, @Nonnull TreeNode target, @Nonnull FileName[] root,
			@Nonnull ElementKey[] childOperations, @Nonnull FileItem[] subtrees, @Nonnull ElementKey[] include)
	throws StorageQuotaException {
		super(target.getSession(), target.getOwner(), include);
		assert root != null;
		assert childOperations != null;
		this.blockSizes = root;
		typeFilter = new TargetCollector2(childOperations);
		pathResolver = TreeVisitor.forParticipants(root, target);
		this.copiedEntries = new HashMap<KeyPair, KeyPair>();
		lock = new ChangeSet(ctx, ClientApplication.currentContext().getConfig());
		clock = new EventTimeTracker(target.getEntry());
		statusTracker = new FolderOwnerChange(getRootKey());
		this.entryTypes = childOperations;
		pendingFiles = new ArrayList<NodePointer>();
	}
	
	@Override
	public ElementKey[] getExtraKeys() {
		// These are the keys typeFilter collected from the entry types given at construction.
		return typeFilter.getCollected();
	}

	@Override
	protected void addTrackers(ArrayList<TargetFinder> targetOps) {
		super.addTrackers(targetOps);
		for (ExclusiveAccessCheck op : childOps) {
			targetOps.add(op);
		}
		targetOps.add(typeFilter);
		targetOps.add(clock);
		targetOps.add(pathResolver);
		targetOps.add(statusTracker);
	}

	@Override
	protected ChangeSet getPostCommitHook() {
		// This is the change set from the constructor, or the one restored by readFieldCount.
		return lock;
	}
	
	/**
	 * Copies the status of the source to the target.
	 * Can be overriden by children.
	 * @param target
	 * @param source
	 */
	protected void mergeStatus(SharedFolder target, SharedFolder source) {
		target.copyStatusFrom(source);
	}

	protected void copyEntry(OperationContext context, VersionedFile target, VersionedFile source) {
		CacheEntryFactory entryFactory = toPolicy(source.getCurrentVersion());
		// A missing or empty current version leaves the target untouched, with nothing archived or
		// pruned.
		if (entryFactory != null ) {
			// The copy sits between archiveCurrent and pruneVersions, both using the same change set
			// and status tracker.
			target.archiveCurrent(lock, clock.getCurrentTime(), true, statusTracker);
			copyChildState(context, source, entryFactory, toPolicy(source.getDraft()), target);
			target.copyFlagsFrom(source);
			// Pruning uses the clock's event ids and the same change set and tracker as
			// archiveCurrent above.
			target.pruneVersions(lock, clock.getEventIds(), statusTracker, false);
		}
	}

	protected VersionedFile createChild(OperationContext context, SharedFolder parentToBe,
			FileName nameToBe, VersionedFile entry) throws ItemPreconditionException {
		// Returns null, creating nothing, when the entry has no current version or only the empty
		// state; otherwise the new file keeps the entry's hidden flag.
		CacheEntryFactory copyFrom = toPolicy(entry.getCurrentVersion());
		if (copyFrom == null ) {
			return null;
		}
		final VersionedFile moveTarget = new VersionedFile(parentToBe, context, nameToBe,
				clock, entry.isHidden());
		copyChildState(context, entry, copyFrom, toPolicy(entry.getDraft()), moveTarget);
		return moveTarget;
	}

	private void copyChildState(OperationContext context, VersionedFile source,
			CacheEntryFactory entryFactory, CacheEntryFactory draftFactory,
			VersionedFile target) {
		target.copyFlagsFrom(source);
		// The draft factory may be null when the source has no draft. A non-null pointer from
		// initialize is queued for scheduling after completion.
		NodePointer lfp = target.initialize(lock, resolveMetadata(), getRootKey(),
				statusTracker, entryFactory, draftFactory, source.getChecksum());
		if (lfp != null) {
			// Pending pointers are later scheduled under getEntityKey, so each queued file must
			// belong to that entity.
			assert getEntityKey().equals(target.getOwner());
			this.pendingFiles.add(lfp);
		}
		// The old metadata store is taken before copying, because copyStreams reads the old
		// thumbnail blobs through it.
		MetaStore oldMeta = source.getHost();
		copyMetadata(source, target);
		copyStreams(source, context, oldMeta, target);
		// Chunks and size are set last, once the target is initialized and its metadata and
		// streams are copied.
		target.setChunks(source.copyChunks(), source.getSize());
	}
	
	protected void copyMetadata(FileItem oldEntry, FileItem newEntry) {
		newEntry.setTags(oldEntry.getTags());
		newEntry.setDescription(oldEntry.getDescription());
	}
	
	private CacheEntryFactory toPolicy(ReceiptRecord entryVersion) {
		// Null and the shared EMPTY_STATE both mean there is nothing to copy; EMPTY_STATE is
		// matched by identity.
		if (entryVersion == GroupStateFactory.EMPTY_STATE || entryVersion == null) {
			return null;
		} else {
			return CacheEntryFactory.wrap(entryVersion, false);
		}
	}

	protected void copyStreams(FileItem oldEntry, OperationContext context,
			MetaStore oldMeta, FileItem newEntry) {
		byte[] types = new byte[] {
				53,
				54,
				52,
				51
		};
		for (byte type : types) {
			// Only stream types the old entry has an access byte for are looked up.
			if (oldEntry.hasAccessByte(type)) {
				try {
					// The old blob is found by the old entry's owner and the access-list entry
					// stored for this type.
					ThumbnailBlob oldThumb = (ThumbnailBlob) oldMeta.getMeta(new KeyPair(oldEntry.getOwner(), oldEntry.getAccessList().getEntry(type)));
					ThumbnailBlob thumb = new ThumbnailBlob(newEntry, oldThumb.getData(), type);
					// The copy is registered as created in the context, and its key is added to
					// the new entry's access list.
					context.addCreated(thumb);
					newEntry.getAccessList().addEntry(thumb.getElementKey());
				} catch (ElementNeverExistedException e) {
				} catch (ElementDeletedException e) {
				}
			}
		}
	}
	
	@Override
	protected synchronized void notifyCompletion(ShareContainer userAccess, ChangeHandler ctx) {
		// Superclass completion runs first; the pending pointers are scheduled only after it
		// returns.
		super.notifyCompletion(userAccess, ctx);
		flushPendingFiles();
	}

	private void flushPendingFiles() {
		// The list is null when this instance came from the no-argument constructor and the read
		// data had no pointer field.
		if (this.pendingFiles != null && this.pendingFiles.size() > 0) {
			PostedLinkScheduler.schedulePostedLink(getContext(), getEntityKey(),
					this.pendingFiles.toArray(new NodePointer[this.pendingFiles.size()]));
		}
	}

	/**
	 * Every field stays null here; readFieldCount restores only lock and pendingFiles.
	 */
	public AbstractTreeSync() {
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int fields = super.readFieldCount(buffer);
		
		// One byte gives the number of tagged fields that follow. Each field starts with an
		// unsigned-short length and an int id.
		int headerSize = buffer.get();
		for(int i=0;i<headerSize;i++) {
			int len = BufferCodec.readUnsignedShort(buffer);
            int fieldId = buffer.getInt();
			int pos = buffer.position();
			switch(fieldId) {
			
			case 3496543:
				lock = (ChangeSet) AbstractRecord2.deserialize(buffer);
				break;
			case 2118718495:
			{
				// The pointer field holds a packed count followed by that many pointers.
				int pointers = BufferCodec.readPackedInt(buffer);
				this.pendingFiles = new ArrayList<NodePointer>(pointers);
				for (int j = 0; j < pointers; j++) {
					NodePointer pointer = NodePointer.fromBuffer(buffer);
					pendingFiles.add(pointer);
				}
			}
				break;
			default:
				// Unknown ids are kept as extras so they can be written back.
				addExtra(buffer, len, fieldId, fields);
			}
			// readExtra gets every field's start position and length, whichever case handled it.
			readExtra(buffer, pos, len, fieldId);
		}
		// The extra one counts this class's own field group, matching writeFieldCount.
		return fields + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int fields = super.writeFieldCount(buffer);
		
		byte elements = 0;
		// The count byte is reserved first and filled in by writeCountedExtras once the number of
		// fields is known.
		int headerPos = reserveByte(buffer);
		if (pendingFiles != null) {
			elements++;
			// Each field's length is reserved before its content and patched after it is written.
			// Pending files go first and the change set second; the reader matches fields by id,
			// not by order.
			int pos = reserveLength(buffer, 2118718495);
			int count = pendingFiles.size();
			BufferCodec.putPackedInt(count, buffer);
			Iterator<NodePointer> it = pendingFiles.iterator();
			// count falls by one per pointer, so with 3 pointers the written count is 3 and the
			// loop ends at 0. The assert checks that the list did not change size while it was
			// being written.
			for (;it.hasNext();count--) {
				NodePointer lfp = it.next();
				lfp.toBytes(buffer);
			}
			assert count == 0;
			patchLength(buffer, pos);
		}
		if (lock != null) {
			elements++;
            int pos = reserveLength(buffer, 3496543);
			lock.toBytes(buffer);
			patchLength(buffer, pos);
		}
		writeCountedExtras(buffer, elements, headerPos, fields);
		return fields + 1;
	}

}
