/*
 * Base node of a folder-like tree that works in two modes. When detached, child keys and the link
 * live in the access list; when attached, they come from a journaled entry fetched by ref from a
 * MetaStore. attachRef switches to attached mode and moves the (byte) 27 entry out of the access
 * list into the link field, while detachRef clears the attached flag and ref. Most child queries,
 * counts, link lookups and access checks branch on isAttached. readFieldCount and computeFlags
 * keep the fields as tagged records, and legacyName goes to the target buffer as an extra.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TreeNode extends FileItem
{
	private static final Logger log = LoggerFactory.getLogger(TreeNode.class);

	/**
	 * Filled only from stored data; loadName hands it out once as a fallback and then clears it.
	 */
	@Deprecated
	private FileName legacyName;

	private FileName name;

	/**
	 * Meaningful only while attached; when detached, getLink and hasLink read the access list
	 * instead.
	 */
	private ElementKey link;

	/**
	 * Key of the journaled entry; set by attachRef or deserialization, cleared by detachRef.
	 */
	private ElementKey ref;

	private boolean attached;

	private VersionedKey permissions;

	public TreeNode(ElementKey ref, ElementKey rootPtr, long typeId, SessionContext context)
	{
		super(ref, rootPtr, typeId, context);
	}

	public TreeNode(ElementKey ref, TreeNode parent, FileName name, long attributes,
		boolean alias) throws ItemException
	{
		super(ref, parent, attributes, alias);
		// setName is overridable, so a subclass override runs here before the subclass's own
		// fields are set.
		setName(name);
	}

	/**
	 * Creates a SharedFolder child with a type-15 key and the time source's current time. When
	 * BuildFlags.enabledFlag is set, it also builds a JournaledNode for the child, attaches the
	 * child to that node's entry and key, and records the node in context. In that case the child
	 * is returned already attached.
	 */
	public SharedFolder createChild(FileName name,
		TimeSource timeSource, boolean alias, OperationContext context) throws ItemException
	{
		SharedFolder child = new SharedFolder(keyForType((byte) 15), this, name,
			timeSource.getCurrentTime(), alias);
		if (BuildFlags.enabledFlag)
		{
			JournaledNode node = new JournaledNode(child);
			child.attachRef(node.getEntry(), node.getKey());
			context.addCreated(node);
		}
		return child;
	}

	public final SharedFolder createChildNamed(FileName name,
		TimeSource timeSource, OperationContext context)
		throws ItemException
	{
		return this.createChild(name, timeSource, false, context);
	}

	public final SharedFolder createCopy(SharedFolder source,
		TimeSource timeSource, OperationContext context)
		throws ItemException
	{
		// Only the source's name and its hidden flag, passed as the alias argument, carry over.
		return createChild(source.getName(), timeSource, source.isHidden(), context);
	}

	@Override
	public synchronized FileName getName()
	{
		// Loads the name lazily once; later calls reuse the cached value, and a missing name is
		// reported as FileName.NOT_FOUND rather than null.
		if (this.name == null)
		{
			this.name = loadName();
		}
		return this.name == null ? FileName.NOT_FOUND : this.name;
	}

	@Override
	public FileName loadName()
	{
		// When the superclass has no name, legacyName is returned and cleared in the finally
		// block, so this fallback is served only once; getName then keeps the value in name.
		FileName result = super.loadName();
		if (result == null)
		{
			try
			{
				return legacyName;
			}
			finally
			{
				legacyName = null;
			}
		}
		return result;
	}

	@Override
	public void setName(FileName value)
	{
		storeName(value);
	}

	protected void storeName(FileName value)
	{
		// A null name is logged with a stack trace but still stored, so getName will try loadName
		// again on its next call.
		if (value == null)
		{
			log.error("WB-643 null name found", new Exception());
		}
		this.name = value;
	}

	public abstract Sharer createView();

	@Override
	public final void setOwnerInfo(Handle keyOwner, ElementKey header, long metaEntryValue)
	{
		ElementKey targetLinkKey = getLink();
		Handle actualOwner = getOwnerRef();
		// Keeps the given owner and header when there is no owner ref, or when the link is
		// link-like and differs from this entry. Otherwise it substitutes the owner ref and the
		// link key, which may be null.
		if (actualOwner == null || (targetLinkKey != null && targetLinkKey.isLinkLike() && !targetLinkKey.equals(getEntry())))
		{
			super.setOwnerInfo(keyOwner, header, metaEntryValue);
		}
		else
		{
			super.setOwnerInfo(actualOwner, targetLinkKey, metaEntryValue);
		}
	}

	public void onRefsCollected(Set<ElementKey> refs)
	{
	}

	/**
	 * Null until attachRef, setPermissions or deserialization sets it.
	 */
	@Nonnull
	public VersionedKey getPermissions2()
	{
		return permissions;
	}

	public void setPermissions(@Nonnull VersionedKey permissions)
	{
		// Only a non-null key of the same version as the current one may replace it; assertions
		// are the only check.
		assert permissions != null;
		assert permissions.sameVersion(this.permissions);
		this.permissions = permissions;
	}

	public boolean checkAccess()
	{
		return checkAccessWith(getHost());
	}

	public boolean checkAccessWith(MetaStore loader)
	{
		// When attached, looks up the journal entry for owner and ref with getMeta; when detached,
		// no entry is needed.
		if (isAttached())
		{
			JournaledNode entry = (JournaledNode) loader.getMeta(
				new KeyPair(getOwner(), getRef()));
			return checkAccessEntry(entry);
		}
		else
		{
			return checkAccessEntry(null);
		}
	}

	public boolean checkAccessEntry(JournaledNode entry)
	{
		// When attached, true only when the entry has no undeleted children. When detached, entry
		// is ignored and the access list decides through needsCompaction. attachTo asserts this
		// before attaching.
		if (isAttached())
		{
			return entry.getNotDeletedCount() == 0;
		}
		else
		{
			return getAccessList().needsCompaction();
		}
	}

	@Override
	public void attachTo(TreeNode reference, @Nullable JournaledNode previousEntry,
		long version, MetaStore loader) throws ElementException, ItemPreconditionException
	{
		assert (checkAccessWith(loader)) : this;
		super.attachTo(reference, previousEntry, version, loader);
	}

	public ElementKey findChildRef(FileName name)
	{
		// The base getTree returns null, so this yields null unless a subclass supplies a
		// container.
		ItemContainer children = getTree();
		if (children == null) return null;
		RecordEntry node = children.findByValue(name);
		return node == null ? null : node.getOwnerKey();
	}

	public FileItem findChild(ItemFilter2 filter) throws InterruptedException, NoMatchFoundException
	{
			try
			{
				// Timeout 0 is passed on to activation and to the TaskQueue wait. A ShareException
				// is rethrown as an unchecked RuntimeException.
				return findChildAt(filter, 0);
			}
			catch (ShareException ignored)
			{
				throw new RuntimeException(ignored);
			}
	}

	/** The child the filter picks; a filter that matches none fails with a FilterException. */
	public FileItem resolve(ItemFilter2 filter) throws InterruptedException, FilterException
	{
		try
		{
			return findChild(filter);
		}
		catch (NoMatchFoundException e)
		{
			// String.valueOf turns a null message into the text null instead of failing.
			throw new FilterException(String.valueOf(e.getMessage()));
		}
	}

	public FileItem findChildAt(ItemFilter2 filter, int timeout) throws
		InterruptedException, NoMatchFoundException, ShareException
	{
		// Activation comes first because the journal entry, crypto key and children are read
		// afterwards.
		activateLevel(timeout);
		if (isAttached())
		{
			try
			{
				// With a sign key, the filter key is hashed with it, and the journal entry maps
				// the hash straight to the child's key, so only one child is fetched.
				if (hasCryptoKey())
				{
					JournaledNode entry = loadEntry();
					ElementKey match  = entry.findChildKey(computeKey(filter.getKey()));
					if (match == null)
					{
						throw new NoMatchFoundException(this, null, filter.getKey());
					}
					return (FileItem) getHost().requestMetaSync(this, new KeyPair(getOwner(), match), false);
				}
				else
				{
					// Without a key, each partition-type child is fetched in turn and tested by
					// the filter; suspended children are skipped.
					for (ElementKey itemRef : queryChildrenDefault(false, ElementTypes.PARTITION_TYPES))
					{
						try
						{
							FileItem source = (FileItem) getHost().requestMetaSync(this,
								new KeyPair(getOwner(), itemRef), false);
							if (filter.matches(source))
							{
								return source;
							}
						}
						catch (ElementSuspendedException ignored)
						{
						}
					}
					// Reached when no child matched, including when every child was suspended.
					throw new NoMatchFoundException(this, Collections.singletonList(
						new ElementException("Unable to decide if given child exists. Tree not fully readable")), filter.getKey());
				}
			}
			catch (ElementException failure)
			{
				// Any ElementException in attached mode becomes NoMatchFoundException carrying
				// that failure.
				throw new NoMatchFoundException(this, Collections.singletonList(failure), filter.getKey());
			}
		}
		else
		{
			// Detached nodes search through a TaskQueue, and awaitResult waits on it with the
			// given timeout.
			TaskQueue queue = new TaskQueue(getHost(), this, filter);
			queue.start();
			return queue.awaitResult(timeout);
		}
	}

	public void refresh() throws ElementException
	{
		// The tree's current items are passed along as the known state, or null when there is no
		// tree.
		RecordEntry[] ours = getTree() == null ? null: getTree().getAllItems();
		List<ElementKey> allToFetch = new ArrayList<ElementKey>();
		// Includes pending children and, when attached, the link, because listChildrenDefault
		// appends it.
		for (ElementKey item : listChildrenDefault(true))
		{
			allToFetch.add(item);
		}
		allToFetch.add(getEntry());
		if (isAttached()) allToFetch.add(getRef());
		getSession().updateEntries(getOwner(), allToFetch, ours);
	}

	public abstract byte[] getTypeTag();

	public int countChildren(boolean pendingToo) throws ElementException, InterruptedException
	{
		return countChildrenImpl(pendingToo, getHost(), true);
	}

	public int countChildrenIn(boolean pendingToo, @Nonnull MetaStore source) throws ElementException
	{
		return countChildrenImpl(pendingToo, source, false);
	}

	/**
	 * def selects the host (loadEntry and queryChildrenDefault); otherwise source is used. An
	 * unreadable node or entry counts as 0. When attached, the entry's counters short-cut a zero
	 * before any keys are queried.
	 */
	private int countChildrenImpl(boolean pendingToo, @Nonnull MetaStore source, boolean def)
		throws ElementException
	{
		if (!isReadable()) return 0;
		if (isAttached())
		{
			JournaledNode entry = def ? loadEntry() : getJournalEntry(source);
			if (!entry.isReadable()) return 0;
			// Example: an entry with 3 children, all deleted, returns 0 at once when pendingToo is
			// false, but with pendingToo it goes on to query and count the keys.
			if (pendingToo)
			{
				if (entry.getChildCount() == 0)
				{
					return 0;
				}
			}
			else
			{
				if (entry.getNotDeletedCount() == 0)
				{
					return 0;
				}
			}
		}
		Collection<ElementKey> children;
		int count = 0;
		children = def ? queryChildrenDefault(pendingToo, ElementTypes.KEY_TYPES) :
			queryChildren(pendingToo, source, ElementTypes.KEY_TYPES);
		for (ElementKey child : children)
		{
			// Only keys that accepts admits are counted, so the result can be below the number of
			// keys.
			if (accepts(child))
			{
				count++;
			}
		}
		return count;
	}

	public boolean hasChildOfType(boolean pendingToo, @Nonnull MetaStore source,
		byte... types) throws ElementException
	{
		// Stops at the first key accepts admits, without counting the rest.
		for (ElementKey child : queryChildren(pendingToo, source, types))
		{
			if (accepts(child))
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasChild(boolean pendingToo, @Nonnull MetaStore source) throws ElementException
	{
		return hasChildOfType(pendingToo, source, ElementTypes.KEY_TYPES);
	}

	@Override
	public boolean isReadableNow()
	{
		return isReadable() && getContent().getNodeKey() != null;
	}

	public abstract boolean isActivated();

	public abstract void loadInto(MetaStore meta, ProgressListener listener);

	/**
	 * activate and activateWith do not wait: loadInto gets a NoOpNodeListener, so they return
	 * before the load finishes, unlike activateLevel.
	 */
	public final void activate()
	{
		if (!isActivated()) activateWith(getHost());
	}

	public final void activateWith(MetaStore source)
	{
		if (!isActivated()) loadInto(source, new NoOpNodeListener(this));
	}

	public void ensureActive()
	{
		try
		{
			activateLevel(0);
		}
		catch (ShareException ignored)
		{
			// Wraps the ShareException unchecked so callers need no throws clause; the timeout
			// passed is 0.
			throw new InvalidTypeException2(ignored);
		}
	}

	/**
	 * Blocks on a CompletionLatch passed to loadInto until it completes or timeout ends; does
	 * nothing when already activated.
	 */
	public void activateLevel(int timeout) throws ShareException
	{
		if (!isActivated())
		{
			if (log.isDebugEnabled())
			{
				log.debug("Activating " + this);
			}
			CompletionLatch completion = new CompletionLatch();
			loadInto(getHost(), completion);
			completion.awaitDone(timeout);
		}
	}

	public ItemContainer getTree()
	{
		return null;
	}

	public boolean canExpand()
	{
		return BuildFlags.defaultEnabled && !isAttached() && !BuildFlags.verboseFlag;
	}

	public boolean isAttached()
	{
		return this.attached;
	}

	@Override
	public boolean isPublic()
	{
		return getContent() instanceof FileNode && ((FileNode) getContent()).isPublic();
	}

	/** The current user's access level on this node. */
	public Role2 getAccessLevel()
	{
		return getEffectiveAccessLevel();
	}

	/**
	 * Keys of this node and its ancestors, root first, with offset - 1 free slots after them.
	 */
	public ElementKey[] ancestorKeys(int offset)
	{
		TreeNode parent = getParentNode();
		// Each level asks its parent for one more slot, and the root allocates the array. Example:
		// C under B under root A, ancestorKeys(1): C asks B with 2, and B asks A with 3. A
		// allocates 3 slots and writes at index 0, B at 3-2=1 and C at 3-1=2, giving [A, B, C].
		ElementKey[] keys = parent == null ? new ElementKey[offset] : parent.ancestorKeys(offset + 1);
		keys[keys.length - offset] = getEntry();
		return keys;
	}

	public long computeNameKey(FileName name, @Nullable Node parent)
	{
		// With its own sign key the node hashes the name directly; otherwise the parent, a
		// LinkedNode, supplies the meta bytes used as the hash key.
		if (hasCryptoKey())
		{
			return computeKey(name);
		}
		assert parent != null : "Parent is not fully readable -> a child's crypto must be passed in.";
		assert (parent instanceof LinkedNode) : "The file-name-salt should always be readable outside of business-groups.";
		return computeNameKeyWith(name, ((LinkedNode) parent).getMetaBytes());
	}

	public long computeNameKeyWith(FileName name, @Nullable byte[] metaBytes)
	{
		// metaBytes is used only when this node has no sign key of its own, and then it must be
		// non-null.
		if (hasCryptoKey())
		{
			return computeKey(name);
		}
		assert metaBytes != null;
		return EncryptedFolder.hashNameWithKey(name, metaBytes);
	}

	public long computeKey(FileName name)
	{
		assert hasCryptoKey();
		return EncryptedFolder.hashNameWithKey(name, ((EncryptedFolder) getContent()).getSignKeyBytes());
	}

	/** A folder is special when its owner is a group (key type 12) or one of the large keys. */
	public boolean isSpecialFolder()
	{
		return getOwner().isTypeTwelveOrLarge();
	}

	public boolean hasCryptoKey()
	{
		// Content is cast to EncryptedFolder, so other content types throw ClassCastException
		// here.
		return ((EncryptedFolder) getContent()).getSignKeyBytes() != null;
	}

	@Nonnull
	public ElementKey getRef()
	{
		// Call only when attached or when ref is known to be set; findEntry is the form that
		// allows null.
		assert this.ref != null;
		return this.ref;
	}

	@Nullable
	public JournaledNode findEntry(MetaStore source)
	{
		return ref == null
			? null
			: getJournalEntry(source);
	}

	@Nonnull
	public JournaledNode getJournalEntry(MetaStore source)
	{
		assert ref != null;
		return (JournaledNode) source.requestMeta(this, new KeyPair(getOwner(), ref));
	}

	@Nonnull
	public JournaledNode loadEntry() throws ElementException
	{
		// Fetches synchronously from the host and must not run while ChainPrefetcher is
		// prefetching.
		assert !ChainPrefetcher.isPrefetching();
		assert ref != null;
		return (JournaledNode) getHost().requestMetaSync(this, new KeyPair(getOwner(), ref), true);
	}

	public ElementKey detachRef()
	{
		// The link field is not moved back into the access list, so after this getLink reads the
		// access list again.
		attached = false;
		ElementKey result = ref;
		ref = null;
		return result;
	}

	public EntryIndex getStore()
	{
		return getAccessList();
	}

	public void attachRef(@Nullable ElementKey entry, VersionedKey code)
	{
		// A node may not attach twice, and may not replace an existing ref with a non-null entry.
		assert ref == null || entry == null;
		assert !attached;
		((EncryptedFolder) getContent()).ensureSignKey();
		this.ref = entry;
		this.permissions = code;
		this.attached = true;
		EntryIndex paths = getAccessList();
		// Moves the (byte) 27 entry out of the access list into the field, so it is not also
		// stored there while attached.
		link = paths.getEntry((byte) 27);
		if (link != null)
		{
			paths.removeEntryValue(link);
		}
	}

	public boolean hasLink()
	{
		if (isAttached())
		{
			return link != null;
		}
		else
		{
			return getAccessList().hasByte((byte) 27);
		}
	}

	/** The key of this element as "[id,machine,type]". */
	public String getKeyString()
	{
		return getEntry().toBracketedString();
	}

	@Nullable
	public ElementKey getLink()
	{
		if (isAttached())
		{
			return link;
		}
		else
		{
			return getAccessList().getEntry((byte) 27);
		}
	}

	public void setLink(@Nonnull ElementKey value)
	{
		// Allowed only when no link exists yet in the current mode.
		assert !hasLink();
		if (isAttached())
		{
			link = value;
		}
		else
		{
			getAccessList().addEntry(value);
		}
	}

	@Nonnull
	public Collection<ElementKey> listChildren(boolean pendingToo, @Nonnull MetaStore source,
		byte... filter) throws ElementException
	{
		return appendLink(queryChildren(pendingToo, source, filter), filter);
	}

	/** The child keys of the given types in the host, without the link. */
	@Nonnull
	public Collection<ElementKey> getChildren(boolean pendingToo, byte... filter) throws ElementException
	{
		return queryChildrenDefault(pendingToo, filter);
	}

	@Nonnull
	public Collection<ElementKey> listChildrenDefault(boolean pendingToo, byte... filter) throws ElementException
	{
		return appendLink(queryChildrenDefault(pendingToo, filter), filter);
	}

	@Nonnull
	protected Collection<ElementKey> appendLink(Collection<ElementKey> mainChildren, byte... filter)
	{
		// The link is appended only when attached, a link exists, and the filter is empty, null,
		// or contains (byte) 27. When detached, nothing is added here.
		if (isAttached() && hasLink() && (filter == null || filter.length == 0
			|| ArrayUtil.contains(filter, (byte) 27)))
		{
			CompositeCollection children = new CompositeCollection();
			children.addAll(mainChildren);
			children.add(getLink());
			return children;
		}
		return mainChildren;
	}

	@Nonnull
	public Collection<ElementKey> queryChildren(boolean pendingToo, @Nullable MetaStore source,
		byte... filter) throws ElementException
	{
		if (isAttached())
		{
			// A null source falls back to the host before the journal entry is read from it.
			if (source == null) source = getHost();
			return getJournalEntry(source).collectChildKeys(this, pendingToo, filter, source);
		}
		else
		{
			// A detached node filters its access list, with the filter passed through
			// ElementKey.orDefault.
			return getAccessList().entriesFiltered(this, pendingToo, ElementKey.orDefault(filter));
		}
	}

	@Nonnull
	public Collection<ElementKey> queryChildrenDefault(boolean pendingToo, byte... filter)
		throws ElementException
	{
		assert !ChainPrefetcher.isPrefetching();
		if (isAttached())
		{
			return loadEntry().collectChildKeysIn(this, pendingToo, filter);
		}
		else
		{
			return getAccessList().entriesFiltered(this, pendingToo, ElementKey.orDefault(filter));
		}
	}

	@Nonnull
	public <T extends Element2> Collection<T> queryChildNodes(boolean pendingToo,
		@Nullable MetaStore source, byte... filter) throws ElementException
	{
		Collection<T> children = new ArrayList<T>();
		if (source == null)
		{
			source = getHost();
			assert source != null;
		}
		for (ElementKey ref : queryChildren(pendingToo, source, filter))
		{
			// The cast to T is unchecked, so a wrong element type surfaces only where the caller
			// uses the result.
			children.add((T) source.getMeta(new KeyPair(getOwner(), ref)));
		}
		return children;
	}

	public void removeChildRefs(@Nonnull MetaStore meta, ElementKey... refs) throws ElementException
	{
		if (isAttached())
		{
			// When attached, the refs are purged from the host's journal entry, with meta passed
			// to purgeChildren.
			getJournalEntry(getHost()).purgeChildren(meta, refs);
		}
		else
		{
			getAccessList().insertAll(refs);
		}
	}

	public void renameLink(RecordEntry childNode, FileName to) throws ServiceException
	{
		// Fails both when there is no tree and when the tree does not find the child to update.
		if (!(getTree() != null && getTree().updateItemValue(childNode, to)))
		{
			throw new ServiceException("Link to rename could not be found");
		}
	}

	public void applyLinks(RecordEntry[] validLinks, HashMap<ElementKey, ArrayList<NodePointer>> movingInfo, ChangeSet metas)
	{
		if (validLinks != null)
		{
			ItemContainer container = getTree();
			if (container != null)
			{
				// Each valid link is removed from the tree; without a tree, nothing happens.
				for (RecordEntry testLink : validLinks)
				{
					container.removeItem(testLink);
				}
			}
		}
	}

	@Override
	protected VersionedKey loadKey(MetaStore source) throws ElementException
	{
		// When attached, the key is stripped from the journal entry and adopted as permissions, so
		// it must be the same version. Returns null in every case.
		if (isAttached())
		{
			JournaledNode node = getJournalEntry(source);
			node.stripKey();
			setPermissions(node.getKey());
		}
		return null;
	}

	@Override
	public ElementKey findKey(MetaStore source, Set<ElementKey> visited,
		Set<ElementKey> checked) throws ElementException
	{
		// Only records ref in visited, for attached nodes readable from source; always returns
		// null.
		if (isAttached() && isReadableWith(source))
		{
			visited.add(getRef());
		}
		return null;
	}

	@Override
	public void checkAccess(MetaStore source, VersionedKey hint, Node meta) throws PermissionCheckException, ElementException
	{
		// The permissions comparison is made only in an assert, so without assertions this method
		// does nothing.
		if (isAttached())
		{
			assert permissions.equals(getJournalEntry(source).getKey());
		}
	}

	public TreeNode()
	{
	}

	/**
	 * Same layout as the subclass blocks: a one-byte count, then size, tag and payload for each
	 * field. Unknown tags go to addExtra, and readExtra runs after every field.
	 */
	@Override
	public int readFieldCount(ByteBuffer buffer)
	{
		int peekIdx = super.readFieldCount(buffer);
		int size;
		int tag;
		int pos;
		byte count = buffer.get();
		for (int i = 0; i < count; i++)
		{
			size = BufferCodec.readUnsignedShort(buffer);
			tag = buffer.getInt();
			pos = buffer.position();
			{
				switch (tag)
				{
					case -1292900026:
						this.permissions = VersionedKey.read(buffer);
						break;
					case -914580405:
						this.link = ElementKey.readKey(buffer);
						break;
					case -651311998:
						this.attached = BufferCodec.readBoolean(buffer);
						break;
					case 3373707:
						this.legacyName = FileName.readName(buffer);
						break;
					case 1575595806:
						this.ref = ElementKey.readKey(buffer);
						break;
					case 1721927247:
						this.name = FileName.readName(buffer);
						break;
					default:
						addExtra(buffer, size, tag, peekIdx);
						break;
				}
				readExtra(buffer, pos, size, tag);
			}
		}
		return peekIdx + 1;
	}

	/**
	 * Writes permissions, attached, ref, name and link in that order into buffer; null fields are
	 * skipped, but attached is always written. legacyName goes to target instead and counts in
	 * extraCount. Example: a detached node with only a name gets count 2 and extraCount 0.
	 */
	@Override
	public int computeFlags(ByteBuffer target, ByteBuffer buffer)
	{
		int peekIdx = super.computeFlags(target, buffer);
		byte extraCount = 0;
		byte count = 0;
		int target_reserve = reserveByte(target);
		int buffer_reserve = reserveLength(buffer);
		if (this.permissions != null)
		{
			count++;
			int test_buf = reserveLength(buffer, -1292900026);
			this.permissions.toBytes(buffer);
			patchLength(buffer, test_buf);
		}
		count++;
		int test_buf = reserveLength(buffer, -651311998);
		BufferCodec.putBoolean(this.attached, buffer);
		patchLength(buffer, test_buf);
		if (this.ref != null)
		{
			count++;
			test_buf = reserveLength(buffer, 1575595806);
			this.ref.toBytes(buffer);
			patchLength(buffer, test_buf);
		}
		if (this.legacyName != null)
		{
			extraCount++;
			test_buf = reserveLength(target, 3373707);
			this.legacyName.toBytes(target);
			patchLength(target, test_buf);
		}
		if (this.name != null)
		{
			count++;
			test_buf = reserveLength(buffer, 1721927247);
			this.name.toBytes(buffer);
			patchLength(buffer, test_buf);
		}
		if (this.link != null)
		{
			count++;
			test_buf = reserveLength(buffer, -914580405);
			this.link.toBytes(buffer);
			patchLength(buffer, test_buf);
		}
		writeCountedExtras(target, extraCount, target_reserve, peekIdx);
		patchFieldCount(buffer, count, buffer_reserve, peekIdx);
		return peekIdx + 1;
	}
}
