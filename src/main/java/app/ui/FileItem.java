/*
 * Holds the metadata of one item in a folder tree: flags, dates, tags, description, access
 * entries, parent keys, lock permissions and a content node. An item is unlocked from its peer
 * node: requestDecrypt and observe fetch the peer asynchronously, decryptWith does it
 * synchronously, and assignFrom copies the peer's content in once the access rules allow it.
 * deletionTime marks the item as deleted; attachTo sets it, and detachFrom, restore and relocate
 * clear it and move the name between journaled nodes. The publish date, path snapshots and key
 * pairs are found by walking up through parent nodes. computeFlags writes the fields as coded,
 * length-framed entries into an internal and an external buffer, and readFieldCount reads them
 * back by the same codes.
 */
package app.ui;

import com.lanladex.api.ApiItem;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public abstract class FileItem extends Element2 implements IndexRecord, ElementProcessor {

	/**
	 * Only read in by readFieldCount and written back out by computeFlags; nothing else in this
	 * class changes it.
	 */
	@Deprecated
	private HashMap<String, byte[]> attributeMap;

	/**
	 * Name read from the stored fields; loadName hands it out once and clears it, and computeFlags
	 * writes it again only while it is still set.
	 */
	@Deprecated
	private FileName pendingRecord; 
	private EntryIndex accessList; 
	private Handle ownerRef; 
	/**
	 * Bits used here: 1 set by markAsRoot and cleared by prepare, 2 hidden, 8 locked
	 * (setLockedFlag, isLocked, isNotSystem).
	 */
	private byte flags;
	/**
	 * Bit 1 through updateUserFlag and isUserFlagSet, bit 2 through setUserFlag and
	 * isSecondFlagSet, and bit 32, kept by addPermission, read by isBlocked.
	 */
	protected byte userFlags; 
	private long creationDate; 
	/**
	 * May hold a negative value; getModificationDate reports it as 0.
	 */
	private long modificationDate;
	private long publishDate; 
	private String description;
	private Tag[] tags; 
	private Link3 shareInfo; 
	private VersionedItemMap extraData; 
	private Node content; 
	/**
	 * Kept only for link-like owners (setOwnerInfo); null makes getEffectiveOwner fall back to
	 * getOwner.
	 */
	private ElementKey effectiveOwner; 
	/**
	 * Newest first, as addParent builds it; null until the first parent is added.
	 */
	private ElementKey[] parents; 
	/**
	 * Any value above 0 marks the item deleted; getSequence also orders deleted items by it.
	 */
	private long deletionTime; 
	private MediaInfo checksum; 
	/**
	 * Null whenever no lock entries remain, because addPermission drops a list that has become
	 * empty.
	 */
	private LockList permissions; 

	public FileItem(ElementKey peerKey, TreeNode parent, long now, boolean hidden) throws ItemException {
		super(parent, VersionedKey.createNew(), peerKey);

		// The parent's type tag must admit this element type, and a deleted parent refuses new
		// children with ItemException.
		assert ArrayUtil.contains(parent.getTypeTag(), getElementKey().getElementType()) : parent + ", " + getElementKey();
		if (parent.isDeleted()) {
			throw new ItemException(parent.getElementKey());
		}
		// An item created under a public parent counts as published at its creation time.
		if (parent.isPublic()) {
			publishDate = now;
		}

		// hidden sets bit 2; a locked parent passes its lock on through bit 8.
		flags = hidden ? (byte) 2 : 0;
		if (parent.isLocked()) {
			flags |= 8;
		}

		// init sets the creation date and the empty access list that getAccessList asserts is
		// present.
		init(now);
	}

	/**
	 * Builds from a known key without the parent checks, so flags and the publish date stay 0.
	 */
	public FileItem(ElementKey key, ElementKey peerKey, long now, SessionContext sessionContext) {
		super(key, VersionedKey.createNew(), peerKey, sessionContext);
		init(now);
	}

	@Override
	public void setPeerKey(Element2 peer) {
		assert peer instanceof TreeNode;

		super.setPeerKey(peer);
		// The content node is rebound to the peer's content and then verified; the
		// ServiceException from verification is wrapped because this override declares no checked
		// exception.
		getContent().rebind(getKey(), ((TreeNode)peer).getContent());
		try {
			getContent().verifyLink(getKey(), ((TreeNode)peer).getContent());
		} catch (ServiceException e) {
			throw new RuntimeException(e);
		}
	}

	public void setOwnerInfo(Handle ownerRef, ElementKey effectiveOwner, long modificationDate) {
		// For owners that are not link-like the effective owner is cleared, so getEffectiveOwner
		// returns getOwner.
		if (getOwner().isLinkLike()) {
			this.effectiveOwner = effectiveOwner;
		} else {
			this.effectiveOwner = null;
		}

		this.modificationDate = modificationDate;
		this.ownerRef = ownerRef;
	}

	/**
	 * Keeps an existing description, filling it from other only when missing, and takes the union
	 * of both tag arrays.
	 */
	public void mergeFrom(FileItem other) {
		if (description == null) {
			description = other.getDescription();
		}
		tags = Tag.union(tags, other.tags);
	}

	/**
	 * A peer key of element type 11 goes into scratch and the method returns null; any other peer
	 * key comes back alone in a new one-element list.
	 */
	public Collection<ElementKey> collectPeerKeys(HashSet<ElementKey> scratch) {
		ElementKey key = getPeerKey();
		if (key.getElementType() == 11) {
			scratch.add(key);
			return null;
		}

		ArrayList<ElementKey> keys = new ArrayList<ElementKey>(1);
		keys.add(getPeerKey());
		return keys;
	}

	/** Checks that the rights given for this item match its key; throws when they do not. */
	public abstract void checkAccess(MetaStore store, VersionedKey key, Node rights) throws ServiceException, ElementException;

	@Override
	public Role2 getEffectiveAccessLevel() {
		Role2 role = super.getEffectiveAccessLevel();
		// A group poster, inviting or not, who is this item's effective owner is raised to the
		// writer role of GROUP_POSTER.
		if ((role == Role2.GROUP_POSTER || role == Role2.GROUP_POSTER_INVITOR) && getSession().getOwnEg().equals(getEffectiveOwner())) {
			return Role2.GROUP_POSTER.toWriterRole();
		}
		return role;
	}

	@Override
	public long getSequence() {
		// Live items sort last with Long.MAX_VALUE; deleted items sort by their deletion time.
		return isDeleted() ? deletionTime : Long.MAX_VALUE;
	}

	/**
	 * Attached tree nodes add their children from queryChildren, and every item then adds its
	 * access entries and parent keys from collectEntryKeys.
	 */
	public CompositeCollection<ElementKey> collectAllKeys(MetaStore metaStore) throws ElementException {
		CompositeCollection<ElementKey> compositeCollection = new CompositeCollection<ElementKey>();
		if (this instanceof TreeNode) {
			TreeNode treeNode = (TreeNode) this;
			if (treeNode.isAttached()) {
				compositeCollection.addAll(treeNode.queryChildren(true, metaStore, null));
			}
		}
		compositeCollection.addAll(collectEntryKeys());
		return compositeCollection;
	}

	public CompositeCollection<ElementKey> collectEntryKeys() {
		CompositeCollection<ElementKey> set = new CompositeCollection<ElementKey>();
		set.addAll(getAccessList().entries());
		// parents may be null, in which case only the access entries are gathered.
		if (getParents() != null) {
			for (ElementKey elementKey : getParents()) {
				set.add(elementKey);
			}
		}
		return set;
	}

	public final ElementKey getEffectiveOwner() {
		return effectiveOwner == null ? getOwner() : effectiveOwner;
	}

	public void addPermission(LockEntry lockEntry) {
		if (permissions == null) {
			permissions = new LockList(lockEntry);
		} else {
			permissions.apply(lockEntry);
		}

		// User bit 32 follows whether a normal entry is set after the change, and an emptied list
		// is dropped so that null means no entries.
		setUserFlagBits((byte) 32, permissions.isNormalSet());
		if (permissions.isEmpty()) {
			permissions = null;
		}
	}

	public LockList getPermissions() {
		return permissions;
	}

	private void init(long now) {
		creationDate = now;
		accessList = new EntryIndex();
	}

	public boolean isUserFlagSet() {
		return CommonUtil.containsBits(userFlags, (byte) 1);
	}

	/**
	 * Returns true only when bit 1 really changed; setting it while it is already set returns
	 * false.
	 */
	public boolean updateUserFlag(boolean value) {
		byte oldUserFlags = userFlags;
		userFlags = CommonUtil.setBits(userFlags, (byte) 1, value);
		return userFlags != oldUserFlags;
	}

	public Handle getOwnerRef() {
		return ownerRef;
	}

	public void setPublishDateIfUnset(long publishDate) {
		if (this.publishDate == 0) {
			this.publishDate = publishDate;
		}
	}

	public final long getPublishDate() {
		// Resolves against the host store, so an unset date is inherited from the nearest ancestor
		// that has one.
		return resolvePublishDate(getHost());
	}

	/**
	 * A publish date of 0 means unset. The date is then looked up through the parent chain, so
	 * this method recurses until some node has a date of its own; a chain that ends without one
	 * leaves it unset.
	 */
	public long resolvePublishDate(MetaStore metaStore) {
		if (publishDate == 0) {
			// Not published here; inherit the parent's date
			TreeNode node = fetchNode(metaStore);
			return node == null ? 0 : node.resolvePublishDate(metaStore);
		}
		return publishDate;
	}

	public boolean isRoot2() {
		return false;
	}

	@Override
	public ElementEvent getPolicy() {
		return new ElementEvent(this, null, Category.GENERAL);
	}

	protected void setContent(Node content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setTags(Tag[] tags) {
		// When either array is null or the new one is empty, it is stored as given. Otherwise the
		// caller's array is modified in place: each entry equal to a current tag is replaced by
		// the current Tag instance.
		if (this.tags == null || tags == null || tags.length == 0) {
			this.tags = tags;
		} else {
			// Reuse existing instances for tags that are already present
			for (int i = 0; i < tags.length; i++) {
				Tag currentTag = findTag(tags[i]);
				if (currentTag != null) {
					tags[i] = currentTag;
				}
			}
			this.tags = tags;
		}
	}

	/**
	 * Linear search by equals; setTags calls it only while this.tags is non-null.
	 */
	private Tag findTag(Tag tag) {
		Tag[] localTags = this.tags;
		for (Tag localTag : localTags) {
			if (tag.equals(localTag)) {
				return localTag;
			}
		}
		return null;
	}

	public Tag[] getTags() {
		return tags;
	}

	public void setShareInfo(Link3 shareInfo) {
		this.shareInfo = shareInfo;
	}

	public Link3 getShareInfo() {
		return shareInfo;
	}

	public void setChecksum(MediaInfo checksum) {
		this.checksum = checksum;
	}

	public MediaInfo getChecksum() {
		return checksum;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public void setDescriptionOnMeta(String value) {
		// Same as setDescription but asserts that it runs on the thread named MetaExecutor.
		assert Thread.currentThread().getName().equals("MetaExecutor");
		this.description = value;
	}

	public VersionedItemMap getExtraData() {
		return extraData;
	}

	public void addExtraData(String name, ApiItem data, long localTimestamp) {
		// The map is created on first use; each item is stored together with its local timestamp.
		if (extraData == null) {
			extraData = new VersionedItemMap();
		}
		extraData.putItem(name, data, localTimestamp);
	}

	public Node getContent() {
		return content;
	}

	@Override
	public void decryptWith(MetaStore metaStore) {
		// Synchronous form of requestDecrypt: the fetched node is activated with the store, then
		// assignFrom copies its content in, throwing if that node is not the peer or access is
		// refused.
		TreeNode node = fetchNode(metaStore);
		node.activateWith(metaStore);
		assignFrom(node);
		assert isReadable();
	}

	@Override
	public void requestDecrypt(ElementListener listener) {
		assert listener != null;
		// The peer is fetched asynchronously; ForwardingListener2 loads it, assignFrom fills this
		// item, and listener receives the item at most once.
		getHost().requestMetaAsync(null, peerPointer(), new ForwardingListener2(this, listener));
	}

	/**
	 * Every throwable, checked ones included, is rethrown unchanged by rethrowUnchecked. An
	 * already-unlocked item is accepted only if it is readable. Under another account's root only
	 * what that account shares with this one is unlocked from the root, and from a folder that is
	 * only on the path to a shared one only what lies on that path.
	 */
	@Override
	public void assignFrom(Element2 element) {
		try{
			// Suspends when the element is not the peer, when this item is unreadable, the element
			// is a group record and isGrantedUnder refuses its entry, or when this item is
			// unreadable and isOnlyOnPath holds for the element.
			if (!element.getElementKey().equals(getPeerKey()) || (element instanceof GroupRecord && !isReadable() && !isGrantedUnder(element.getEntry()))
					|| (!isReadable() && isOnlyOnPath(element))) {
				throw new ElementSuspendedException(this);
			}
			try{
				FileItem fileItem = (FileItem) element;
				Node ownContent = getContent();
				assert ownContent != null : this;
				// applyTo unlocks this item's content from the peer's; AlreadyUnlockedException is
				// accepted only for an item that is already readable.
				ownContent.applyTo(this, fileItem.getContent());
			} catch (AlreadyUnlockedException e) {
				assert isReadable();
			}	
		}catch(Throwable t){
			throw rethrowUnchecked(t);		
		}
	}

	/** Whether the account reads this item under the root, as ShareManager.canAccess answers for their path. */
	private boolean isGrantedUnder(ElementKey root) {
		ShareManager roster = getSession().getRoster();
		// Access is granted when there is no roster or the root is this account's own owner;
		// otherwise the folder holder for the root decides for this entry.
		return roster == null || root.equals(getAccount().getOwner()) || roster.getFolderHolder(root).grantsAccess(getEntry());
	}

	/**
	 * Whether the folder, of another account's tree, is only on the path to a folder that account
	 * shares with this one (a part its sharing reaches, in no shared folder) and this item is not
	 * on that path.
	 */
	private boolean isOnlyOnPath(Element2 folder) {
		ShareManager roster = getSession().getRoster();
		// No roster, a group record, an owner that is not type eleven, or this account's own owner
		// all give false.
		if (roster == null || folder instanceof GroupRecord || !getOwner().isTypeEleven() || getOwner().equals(getAccount().getOwner()))
			return false;
		SharingRegistry registry = roster.getFolderHolder(getOwner());
		// A folder the registry has no record of, or an item the registry grants access to, is not
		// restricted.
		if (registry.getRecord(folder.getEntry()) == null || registry.grantsAccess(getEntry()))
			return false;
		// Walks up from the folder to the first group record; any ancestor found in the registry
		// puts the folder inside a shared folder, so the answer is false.
		for (Element2 above = folder; !(above instanceof GroupRecord); above = above.getParent())
			if (registry.find(above.getEntry()) != null)
				return false;
		return true;
	}

	/**
	 * The unchecked cast to T lets a checked throwable leave a method without a throws clause; the
	 * return type lets callers write throw rethrowUnchecked(t) so the compiler sees the method end
	 * there.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable cause) throws T{
		throw (T)cause;
	}

	public TreeNode getParentNode() {
		return (TreeNode) super.getParent();
	}

	public TreeNode fetchNode(MetaStore metaStore) {
		return (TreeNode) super.fetchFrom(metaStore);
	}

	/** The keys of the folders this item lies in, root first, followed by its own. */
	public ElementKey[] getKeysFor(OperationContext context) {
		TreeNode node = fetchNode(context);
		// Only a SharedFolder node contributes ancestor keys; for example, ancestor keys [a, b]
		// give [a, b, entry], while any other node gives just [entry].
		ElementKey[] keys = node instanceof SharedFolder ? ((SharedFolder) node).getKeysFor(context) : new ElementKey[0];
		return ArrayUtil.append(keys, getEntry(), new ElementKey[keys.length + 1]);
	}

	public TreeNode collectNode(boolean skipHidden) throws ElementException {
		return (TreeNode) super.collectAll(skipHidden);
	}

	@Override
	public abstract FileName getName();

	public abstract void setName(FileName fileName);

	public FileName loadName() {
		// The finally block clears the pending name after it is returned, so a second call returns
		// null.
		try {
			return pendingRecord;
		} finally {
			pendingRecord = null;
		}
	}

	protected FileName peekPendingName() {
		return pendingRecord;
	}

	public void setUserFlag(boolean flag) {
		userFlags = CommonUtil.setBits(userFlags, (byte) 2, flag);
	}

	public boolean isSecondFlagSet() {
		return CommonUtil.containsBits(userFlags, (byte) 2);
	}

	public void copyFlagsFrom(FileItem from) {
		// Only flag bits 2 and 8 (0xa) and user bits 1 and 32 (0x21) are carried over, so bit 1 of
		// flags and user bit 2 are reset. permissions is taken through copy().
		flags = (byte) (from.flags & 0xa);
		userFlags = (byte) (from.userFlags & 0x21);
		permissions = from.permissions == null ? null : from.permissions.copy();
	}

	/**
	 * Clearing the locked flag throws if the last special lock entry is still locked. Otherwise an
	 * unlock entry for the owner is added, so isLocked can report false.
	 */
	public void setLockedFlag(boolean flag) throws ServiceException {
		// The lock may be cleared only when the last special entry is no longer locked; the unlock
		// entry is then recorded under the owner with flag 8.
		if (!flag && permissions != null && permissions.isSpecialSet()) {
			LockEntry lockEntry = permissions.findLastSpecial();
			if (lockEntry.isLocked()) {
				throw new ServiceException("Flag locked");
			}
			permissions.apply(new LockEntry(getOwner(), (byte) 8, false, false));
		}
		// Bit 8 is set or cleared in every case that does not throw.
		flags = CommonUtil.setBits(flags, (byte) 8, flag);
	}

	@Override
	public boolean isDeleted() {
		return deletionTime > 0;
	}

	public void attachTo(TreeNode parent, @Nullable JournaledNode journaledNode, long deletionTime, MetaStore metaStore) throws ElementException, ItemPreconditionException {
		assert getElementKey().isNotNamed();

		// The deletion time is stored first, whichever way the parent is updated.
		this.deletionTime = deletionTime;
		// For an attached parent the child entry is dropped from the journal under its computed
		// name key; otherwise the parent's access list marks the key deleted.
		if (parent.isAttached()) {
			assert journaledNode != null;
			try {
				long fileName = parent.computeNameKey(getName(), getContent());
				journaledNode.dropChild(getElementKey(), fileName);
			} catch (ItemPreconditionException exc) {
				// Retry with the single existing child entry, if there is exactly one
				List<ChildRef> refs = journaledNode.findChildrenByKey(getElementKey(), true);
				if (refs.size() == 1) {
					ChildRef ref = refs.get(0);
					// A single flagged entry is left in place, and the method then returns
					// normally.
					if (!ref.isFlagged()) {
						journaledNode.dropChild(getElementKey(), ref.getVersionStamp());
					}
				} else {
					// Zero or several matching entries rethrow the original precondition failure.
					throw exc;
				}  
			}
		} else {
			parent.getAccessList().setDeleted(getElementKey()); 
		}
	}

	public void detachFrom(TreeVisitor visitor, JournaledNode journaledNode, TreeNode to, FileName newName) throws NamedCommand,
	TypedName {
		assert isDeleted();
		// The order matters: the participant is removed under the old name, the name is changed,
		// and it is added again under the new name, because getName returns a different value
		// between the two visitor calls.
		deletionTime = 0;
		visitor.updateParticipant(to, journaledNode, getName(), getElementKey()); 
		setName(newName); 
		visitor.applyParticipant(to, journaledNode, getName(), getElementKey());
	}

	/** Takes this element out of the recycle bin into to under newName; a name that cannot be placed fails the restore. */
	public void restore(TreeVisitor visitor, JournaledNode journaledNode, TreeNode to, FileName newName) throws RestoreException {
		try {
			detachFrom(visitor, journaledNode, to, newName);
		} catch (ItemPreconditionException e) {
			RestoreException failure = new RestoreException("cannot restore " + getElementKey() + " as " + newName);
			// initCause keeps the precondition failure as the cause, because the RestoreException
			// is built from a message only.
			failure.initCause(e);
			throw failure;
		}
	}


	public void relocate(TreeVisitor destinationVisitor,TreeVisitor sourceVisitor, TreeNode fromNode, JournaledNode journaledNode,TreeNode toNode,
			JournaledNode toJournaledNode,FileName oldName, FileName newName)
					throws NamedCommand, TypedName {
		// Same sequence as detachFrom, but across two nodes: oldName is removed under fromNode
		// through destinationVisitor, then newName is added under toNode through sourceVisitor.
		destinationVisitor.updateParticipant(fromNode, journaledNode, oldName, getElementKey()); 
		deletionTime = 0;
		setName(newName); 
		sourceVisitor.applyParticipant(toNode, toJournaledNode, newName, getElementKey());
	}

	public void markAsRoot() {
		assert !getOwner().isTypeTwenty();
		flags |= 1;
	}

	public boolean isNotSystem() {
		// Tests bit 8, the same bit setLockedFlag sets, so a locked item reports false here.
		return !CommonUtil.containsBits(getFlags(), (byte) 8);
	}

	public boolean isLocked() {
		// Clearing bit 8 alone can leave the item locked while permissions still has a special
		// entry set.
		return CommonUtil.containsBits(flags, (byte) 8) || (permissions != null && permissions.isSpecialSet());
	}

	public boolean isBlocked() {
		return CommonUtil.containsBits(userFlags, (byte) 32);
	}

	@Override
	public boolean isReadableWith(MetaStore metaStore) {
		try {
			// True only while bit 1 is set and the item is not public.
			return ((flags & 1) == 1) && !isPublic();
		} catch (ElementException e) {
		}

		return false;
	}

	public boolean isHidden() {
		return (flags & 2) == 2;
	}

	public byte getFlags() {
		return flags;
	}

	public boolean hasUserFlag(byte flag) {
		return CommonUtil.containsBits(userFlags, flag);
	}

	public void setFlagBits(byte mask, boolean value) {
		flags = CommonUtil.setBits(flags, mask, value);
	}

	public void setUserFlagBits(byte mask, boolean value) {
		userFlags = CommonUtil.setBits(userFlags, mask, value);
	}

	@Override
	public void replaceKey(VersionedKey old, VersionedKey repl) {		
		// Key replacement is not supported here; every call throws.
		throw new LinkedRuntimeException();
	}

	@Override
	public void prepare(MetaStore metaStore) throws ElementException {
		// With bit 1 set on a non-public item, the key is loaded and bit 1 is cleared. The second
		// test guards the XOR: if loadKey already cleared the bit, toggling would set it again.
		if (((flags & 1) == 1) && !isPublic()) {
			loadKey(metaStore);
			if ((flags & 1) == 1) {
				flags ^= 1;
			}
			assert !isReadableWith(metaStore);
		}
	}

	public final Path getSnapshot() {
		return snapshotFrom(getHost());
	}

	public Path snapshotFrom(MetaStore store) {
		TreeNode treeNode = fetchNode(store);
		// Built recursively: the node's own snapshot is followed by this item's name.
		return new Path(treeNode.snapshotFrom(store), getName());
	}

	public Path snapshotOf(boolean isPublic) throws ElementException {
		TreeNode treeNode = collectNode(isPublic);
		return new Path(treeNode.snapshotOf(isPublic), getName());
	}

	public final Path getSnapshotChecked() throws ElementException {
		return snapshotOf(false);
	}

	public void observe(ElementObserver observer) {
		ElementListener elementListener = new ChildListener(this, observer);
		// The peer is fetched asynchronously; ChildListener then observes it through a
		// ChildObserver and passes errors to observer.
		getHost().requestMetaAsync(null, peerPointer(), elementListener);
	}

	protected abstract VersionedKey loadKey(MetaStore metaStore) throws ElementException;

	/** Children are taken in only while this item is readable itself. */
	@Override
	public boolean accepts(ElementKey child) {
		return isReadable();
	}

	@Override
	public void process(Element2 item) throws ElementSuspendedException {
		ensureReadable(item);
	}

	/** Unlocks a child read through this item; subclasses add their own ways of unlocking. */
	public void ensureReadable(Element2 item) throws ElementSuspendedException {
		// decryptNow is the default way of unlocking the child.
		item.decryptNow();
	}

	@Override
	public long getCreationDate() {
		return creationDate;
	}

	public long getModificationDate() {
		// isModifiedAt clamps its argument the same way, so isModifiedAt(-5) is true when the
		// stored date is -1 or 0.
		return Math.max(0, modificationDate);
	}

	public boolean isModifiedAt(long value) {
		return Math.max(0, value) == getModificationDate();
	}

	public abstract byte getTypeCode();

	/**
	 * A new array replaces the old one, so an array returned earlier by getParents keeps its old
	 * contents.
	 */
	public void addParent(ElementKey elementKey) {
		if (parents == null) {
			parents = new ElementKey[] { elementKey };
		} else {
			// The newest parent goes first
			ElementKey[] nparents = new ElementKey[parents.length + 1];
			System.arraycopy(parents, 0, nparents, 1, parents.length);
			nparents[0] = elementKey;
			parents = nparents;
		}
	}

	public void replaceParentKey(ImmutableValueNode oldKey, ImmutableValueNode newKey) {
		ElementKey oldElementKey = oldKey.getElementKey();
		ElementKey newElementKey = newKey.getElementKey();

		// A Comment key replaces the first equal parent in place, asserting that one exists, so
		// parents must be non-null. Any other key is replaced in the access list.
		if (oldKey instanceof Comment) {
			for (int i = 0; i < parents.length; i++) {
				if (parents[i].equals(oldElementKey)) {
					parents[i] = newElementKey;
					return;
				}
			}
			assert false;
		} else {
			getAccessList().replaceEntry(oldElementKey, newElementKey);
		}
	}

	// Returns the distance from the end of the first removed entry, or -1 if none was removed
	public int removeParent(ElementKey elementKey) {
		int deletionFlag = -1;

		if (parents != null) {
			// Example: removing b from [a, b, c] at i = 1 leaves [a, c] and returns 2 - 1 = 1;
			// null parents or no match return -1.
			for (int i = 0; i < parents.length; i++) {
				if (parents[i].equals(elementKey)) {
					ElementKey[] nparents = new ElementKey[parents.length - 1];
					System.arraycopy(parents, 0, nparents, 0, i);

					if (i < nparents.length)
						System.arraycopy(parents, i + 1, nparents, i, nparents.length - i);

					parents = nparents;

					if (deletionFlag == -1)
						deletionFlag = parents.length - i;
				}
			}
		}
		return deletionFlag;
	}

	public ElementKey[] getParents() {
		return parents;
	}

	public boolean hasShareOrAccess() {
		return hasOwnerAccess() || shareInfo != null;
	}

	public boolean hasOwnerAccess() {
		// True when the access list contains any byte listed in ElementTypes.QUAD_TYPES_A.
		return getAccessList() != null && getAccessList().containsAnyByte(true, ElementTypes.QUAD_TYPES_A);
	}

	public boolean hasAccessByte(byte flag) {
		return getAccessList() != null && getAccessList().hasByte(flag);
	}

	public ThumbnailBlob requestThumbnail(byte type) throws MetaUnavailableException {
		// The key is resolved before the host is asked, so a missing thumbnail fails with
		// MetaUnavailableException without any request.
		return (ThumbnailBlob) getHost().requestMeta(this, new KeyPair(getOwner(), resolveThumbnailKey(type)));
	}

	// Looks for the requested type or a larger one first, then falls back to smaller ones
	private ElementKey resolveThumbnailKey(byte type) throws MetaUnavailableException {
		EntryIndex entryIndex = getAccessList();
		ElementKey plainKey;
		// Example: type 52 tries 52, 53 and 54, then 51. A type above 54 skips the first loop and
		// searches downward from type - 1 to 51.
		for (byte i = type; i <= 54; i++) {
			plainKey = entryIndex.getEntry(i);
			if (plainKey != null) {
				return plainKey;
			}
		}

		for (byte i = (byte) (type - 1); i >= 51; i--) {
			plainKey = entryIndex.getEntry(i);
			if (plainKey != null) {
				return plainKey;
			}
		}

		throw new MetaUnavailableException();
	}

	public ThumbnailBlob requestThumbnailSync(byte type) throws ElementException {
		// Same lookup as requestThumbnail, but it waits for the host's answer.
		return (ThumbnailBlob) getHost().requestMetaSync(this, new KeyPair(getOwner(), resolveThumbnailKey(type)), false);
	}

	public EntryIndex getAccessList() {
		// Set by init and by readFieldCount; the no-argument constructor leaves it null until a
		// stored field sets it.
		assert accessList != null : getOwner() + ", " + getElementKey() + ", " + isReadable();
		return accessList;
	}

	@Override
	public String toString() {
		return super.toString() + ", name: " + getName();
	}

	@Override
	public VersionedMeta copyNode() {
		// extraData, content, the access list, parents and permissions are replaced by copy() or
		// clone() results; the other fields stay as super.copyNode made them.
		FileItem fileItem = (FileItem) super.copyNode();
		fileItem.extraData = extraData == null ? null : extraData.copy();
		fileItem.content = content == null ? null : content.copy();
		fileItem.accessList = accessList == null ? null : accessList.copy();
		fileItem.parents = parents == null ? null : (ElementKey[]) parents.clone();
		fileItem.permissions = permissions == null ? null : permissions.copy();
		return fileItem;
	}

	public Identified[] collectItems() throws ElementException {
		// For the account's own items, the pairs of this item and its ancestors are resolved from
		// the host. Deleted ones are skipped and the array is trimmed: for example, 3 pairs with 1
		// deleted give 2 items. For any other owner only the session item is returned.
		if (getSession().getOwnEg().equals(getOwner())) {
			HashSet<KeyPair> pairs = new HashSet<KeyPair>();
			gatherPairs(pairs);
			Identified[] items = new Identified[pairs.size()];
			int nextIndex = 0;
			for (KeyPair pair : pairs) {
				try {
					items[nextIndex] = (Identified) getHost().getMeta(pair);
					nextIndex++;
				} catch (ElementDeletedException ignored) {
				}
			}
			if (nextIndex < items.length) {
				Identified[] trimmed = new Identified[nextIndex];
				System.arraycopy(items, 0, trimmed, 0, nextIndex);
				return trimmed;
			}
			return items;
		}
		return new Identified[] { getSessionItem() };
	}

	/** Adds the pairs of this item and of the folders above it, up to the head of its tree. */
	public void gatherPairs(Set<KeyPair> collected) {
		addPairs(collected);
		TreeNode parent = getParentNode();
		if (parent != null)
			parent.gatherPairs(collected);
	}

	public void addPairs(Set<KeyPair> collected) {
	}

	public Collection<KeyPair> getRelatedItems() {
		return getSession().getRoster().getSharees(this);
	}

	public void applyKey(VersionedKey replacement) throws ElementSuspendedException, CodecException2 {
		setKeyQuietly(replacement);
	}

	public boolean isFolder() {
		return false;
	}

	public boolean isShared() {
		// Taken from the parent node, so it needs one; isPublic works the same way.
		return getParentNode().isShared();
	}

	public boolean isPublic() {
		return getParentNode().isPublic();
	}

	/**
	 * Whether new content may be put here; folders that take none, such as the recycle bin, say no.
	 */
	public boolean isAvailable() {
		return true;
	}

	/** The content node of this item as written out; empty when the item has none. */
	public byte[] getPayload() {
		Node node = getContent();
		if (node == null) {
			return new byte[0];
		}
		// Starts at 1024 bytes and doubles on each overflow, rewriting from scratch: a 3000-byte
		// node is tried at 1024, 2048 and then 4096.
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		for (;;) {
			try {
				node.toBytes(buffer);
				break;
			} catch (java.nio.BufferOverflowException e) {
				buffer = ByteBuffer.allocate(buffer.capacity() * 2);
			}
		}
		// Only the bytes written, up to position, are returned.
		return java.util.Arrays.copyOf(buffer.array(), buffer.position());
	}

	/** Whether links to this item may be created. */
	public boolean isLinkable() {
		return true;
	}

	public Link3 newShareKey() {
		return new Link3(getOwner(), getElementKey());
	}

	@Override
	protected boolean isKnownCode(int code) {
		// The three listed field codes are reported as unknown; every other code counts as known.
		return code != 1582704155 && code != 1014002320 && code != -1937212653;
	}

	/**
	 * Leaves every field at its default for readFieldCount to fill; init is not called, so the
	 * access list stays null unless a stored field sets it.
	 */
	public FileItem() {
	}

	// Reads the tagged fields; unknown codes are handed to addExtra
	@Override
	public int readFieldCount(ByteBuffer buffer) {
		// The superclass reads its fields first and returns its tag; the method returns that tag
		// plus one for this level.
		int tag = super.readFieldCount(buffer);
		byte count = buffer.get();
		for (int index = 0; index < count; index++) {
			// Each field is an unsigned-short size, a 4-byte code and the payload; start marks
			// where the payload begins, for readExtra.
			int size = BufferCodec.readUnsignedShort(buffer);
			int fieldCode = buffer.getInt();
			int start = buffer.position();
			switch (fieldCode) {

			case 1659526655:
				accessList = EntryIndex.fromBytes(buffer);
				break;

			case -190875433:
				ownerRef = Handle.read(buffer);
				break;

			case 3373707:
				// Kept pending until loadName takes it.
				pendingRecord = FileName.readName(buffer);
				break;

			case -615513385:
				effectiveOwner = ElementKey.readKey(buffer);
				break;

			case -710299492:
				deletionTime = BufferCodec.readLong(buffer);
				break;

			case -1289032093:
				checksum = MediaInfo.fromBytes(buffer);
				break;

			case -1724546052:
				description = BufferCodec.readChars(buffer);
				break;

			case 1464125841:
				publishDate = BufferCodec.readLong(buffer);
				break;

			case -166032504:
				permissions = (LockList) AbstractRecord2.deserialize(buffer);
				break;

			case 97513095:
				flags = BufferCodec.readByte(buffer);
				break;

			case -450004177:
				extraData = VersionedItemMap.fromBytes(buffer);
				break;

			case 1620576106:
				modificationDate = BufferCodec.readLong(buffer);
				break;

			case -1351683903:
				content = (Node) AbstractRecord2.deserialize(buffer);
				break;

			case -1103403618:
				userFlags = BufferCodec.readByte(buffer);
				break;

			case 110120761:
				// The count is bounded by checkCount before the array is allocated; the parent and
				// attribute counts are checked the same way.
				int tagCount = checkCount(BufferCodec.readPackedInt(buffer), buffer);
				tags = new Tag[tagCount];
				for (int j = 0; j < tagCount; j++) {
					Tag t = Tag.read(buffer);
					tags[j] = t;
				}
				break;

			case -602415628:
				int parentCount = checkCount(BufferCodec.readPackedInt(buffer), buffer);
				parents = new ElementKey[parentCount];
				for (int i = 0; i < parentCount; i++) {
					ElementKey k = ElementKey.readKey(buffer);
					parents[i] = k;
				}
				break;
			case -243562161:
				creationDate = BufferCodec.readLong(buffer);
				break;

			case -1423461020:
				int entryCount = checkCount(BufferCodec.readPackedInt(buffer), buffer);
				attributeMap = new HashMap<>(entryCount);
				for (int i = 0; i < entryCount; i++) {
					String key = BufferCodec.readChars(buffer);
					// Each attribute value is a counted byte run read straight into a new array.
					byte[] value = new byte[checkCount(BufferCodec.readPackedInt(buffer), buffer)];
					buffer.get(value);
					attributeMap.put(key, value);
				}
				break;

			case -1698396071:
				shareInfo = Link3.read(buffer);
				break;

			default:
				// Codes not listed here go to addExtra together with their size and the superclass
				// tag.
				addExtra(buffer, size, fieldCode, tag);
			}

			// readExtra runs after every field, known or not.
			readExtra(buffer, start, size, fieldCode);
		}

		return tag + 1;
	}

	// Every counted entry takes at least one byte, so a count cannot exceed what is left
	private static int checkCount(int count, ByteBuffer buffer) {
		// Example: with 3 bytes left, a count of 10 throws BufferUnderflowException before new
		// Tag[10] is made; a negative count throws as well.
		if (count < 0 || count > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		return count;
	}

	// Writes the tagged fields into the internal (ib) and external (eb) buffers
	@Override
	public int computeFlags(ByteBuffer ib, ByteBuffer eb) {
		int inheritedKey = super.computeFlags(ib, eb);

		// ibc and ebc count the fields written to each buffer. They are stored at the end in the
		// reserved count bytes, so every field written must raise its counter.
		byte ibc = 0; 
		byte ebc = 0; 

		// Both count slots are reserved before any field, then filled in by writeCountedExtras and
		// writeCountedFields.
		int backedgeFlags = reserveByte(ib);
		int extraDataFlags = reserveCountByte(eb);

		int start;
		if (attributeMap != null) {
			++ebc;
			// Each field is framed by reserveLength and patchLength around its payload, matching
			// the size and code that readFieldCount reads first.
			start = reserveLength(eb, -1423461020); 
			int left = attributeMap.size();
			BufferCodec.putPackedInt(left, eb);
			Set<Map.Entry<String, byte[]>> entrySet = attributeMap.entrySet();
			for (Map.Entry<String, byte[]> entry : entrySet) {
				String key = entry.getKey();
				byte[] value = entry.getValue();
				BufferCodec.putChars(key, eb);
				BufferCodec.putPackedInt(value.length, eb);
				eb.put(value);
				left--;
			}
			// left counts down once per entry, checking that the count written matches the entries
			// written.
			assert left == 0;
			patchLength(eb, start);
		}

		if (accessList != null) { 
			++ebc;
			start = reserveLength(eb, 1659526655);
			accessList.toBytes(eb);
			patchLength(eb, start);
		}

		// parents, content, permissions and userFlags go to the internal buffer; every other field
		// goes to the external one.
		if (parents != null) {
			++ibc;
			start = reserveLength(ib, -602415628); 
			BufferCodec.putPackedInt(parents.length, ib);
			for (ElementKey key : parents) {
				key.toBytes(ib);
			}
			patchLength(ib, start);
		}

		if (ownerRef != null) { 
			++ebc;
			start = reserveLength(eb, -190875433);
			ownerRef.toBytes(eb);
			patchLength(eb, start);
		}

		if (content != null) { 
			++ibc;
			start = reserveLength(ib, -1351683903);
			content.toBytes(ib);
			patchLength(ib, start);
		}

		// The deletion time is always written, even when 0; the publish date, flags, modification
		// date, userFlags and creation date are also written unconditionally.
		++ebc;
		start = reserveLength(eb, -710299492); 
		BufferCodec.putLong(deletionTime, eb);
		patchLength(eb, start);

		if (description != null) { 
			++ebc;
			start = reserveLength(eb, -1724546052);
			BufferCodec.putChars(description, eb);
			patchLength(eb, start);
		}

		if (checksum != null) { 
			++ebc;
			start = reserveLength(eb, -1289032093);
			checksum.toBytes(eb);
			patchLength(eb, start);
		}

		++ebc;
		start = reserveLength(eb, 1464125841);
		BufferCodec.putLong(publishDate, eb);
		patchLength(eb, start);

		if (permissions != null) { 
			++ibc;
			start = reserveLength(ib, -166032504);
			permissions.toBytes(ib);
			patchLength(ib, start);
		}

		++ebc;
		start = reserveLength(eb, 97513095); 
		BufferCodec.putByte(flags, eb);
		patchLength(eb, start);

		if (extraData != null) { 
			++ebc;
			start = reserveLength(eb, -450004177);
			extraData.toBytes(eb);
			patchLength(eb, start);
		}

		++ebc;
		start = reserveLength(eb, 1620576106); 
		BufferCodec.putLong(modificationDate, eb);
		patchLength(eb, start);

		if (effectiveOwner != null) { 
			++ebc;
			start = reserveLength(eb, -615513385);
			effectiveOwner.toBytes(eb);
			patchLength(eb, start);
		}

		// Written only while loadName has not yet taken the pending name.
		if (pendingRecord != null) { 
			++ebc;
			start = reserveLength(eb, 3373707);
			pendingRecord.toBytes(eb);
			patchLength(eb, start);
		}

		++ibc;
		start = reserveLength(ib, -1103403618); 
		BufferCodec.putByte(userFlags, ib);
		patchLength(ib, start);

		if (tags != null) { 
			++ebc;
			start = reserveLength(eb, 110120761);
			BufferCodec.putPackedInt(tags.length, eb);
			for (Tag tag : tags) {
				tag.toBytes(eb);
			}
			patchLength(eb, start);
		}

		if (shareInfo != null) { 
			++ebc;
			start = reserveLength(eb, -1698396071);
			shareInfo.toBytes(eb);
			patchLength(eb, start);
		}

		++ebc;
		start = reserveLength(eb, -243562161);
		BufferCodec.putLong(creationDate, eb);
		patchLength(eb, start);

		writeCountedExtras(ib, ibc, backedgeFlags, inheritedKey);
		writeCountedFields(eb, ebc, extraDataFlags, inheritedKey);
		// Returns the inherited key plus one, matching the tag that readFieldCount returns.
		return inheritedKey + 1;
	}
}
