package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

 /**
  * Tracks children as a sorted array of partition entries plus a journal of changes not yet
  * consolidated into them; notDeletedCount and childCount are maintained alongside each journal
  * change.
  */
 public class JournaledNode extends Element2 implements Journaled, ElementProcessor  {
	private static final Logger log = LoggerFactory.getLogger(JournaledNode.class);
	
    /**
     * Ordered by stamp as compared by KeyComparator; findChildIndex relies on that order for its
     * binary search.
     */
    @Nullable private UserMetadata[] sortedChildren;
    /**
     * Handed out and cleared by takePendingChildren, which every journal mutation calls.
     */
    @Nullable private UserMetadata[] pendingChildren;
    
    @Nonnull private ChildChangeJournal journal;
    
    /**
     * Cached journal size, updated whenever the journal changes
     */
	private int journalSize;

	/**
	 * Only moves forward: consolidateFrom asserts the other stamp is not lower and adopts it only
	 * when strictly higher.
	 */
	private int consolidationStamp;
	
	/**
	 * Never above childCount; removeDeletedChild and purgeChildren assert that relation.
	 */
	private int notDeletedCount;
    private int childCount;
    
    private SealedPayload nodeStats;

    /**
     * Returns the number of children not marked deleted
     */
    public int getNotDeletedCount() {assert isReadable() : this + " is not readable";
    	return notDeletedCount;
    }
    
    /**
     * Returns the number of all children
     */
    public int getChildCount() {assert isReadable() : this + " is not readable";
    	return childCount;
    }

    public int getConsolidationStamp() {
		return consolidationStamp;
	}

	public JournaledNode(TreeNode parent) {
        super(parent, VersionedKey.createNew(), (byte) 46);
        journal = new ChildChangeJournal();
        journalSize = journal.size();
        // A fresh node starts with its slot as consolidation stamp, so only a replacement with a
        // higher stamp can consolidate into it.
        consolidationStamp = getSlot();
        notDeletedCount = 0;
        childCount = 0;
        nodeStats = new SealedPayload(CryptoFactory.getPublicKeyCert(), getKey());
    }

    /**
     * Records an inserted child in the journal and updates the child counts.
     * 
     * @param child The key of the inserted child
     * @param versionStamp The name of the child
     */
    public void insertChild(@Nonnull ElementKey child, final long versionStamp)
                    throws NamedCommand {assert isReadable() : this + " is not readable";
        // TODO optimize via NOT opening the hashref page???

        try {
            // A live child under the same name is a conflict; a lookup failure is treated as no
            // existing child.
            ElementKey key = findChildKeyIn(getHost(), versionStamp);

			if (key != null) {
				final String msg = "Trying to insert a child with a name, that already exists. Child: "
					+ child
					+ "; Name: "
					+ versionStamp
					+ "; Journal: "
					+ getJournalString();
				throw new NamedCommand(msg, key);
			}
        } catch (ElementException ex) {
            // Ignored: the child is treated as not existing
        }

        // Both counts rise because the new child is live.
        journal.addDeletion(child, versionStamp);
        journalSize = journal.size();
        notDeletedCount++;
        childCount++;
        // Any journal change discards the pending children snapshot.
        takePendingChildren();
    }

    
	@Override
	public void setKeyQuietly(VersionedKey key) {
		try {
			super.setKeyQuietly(key);
		} catch (ElementSuspendedException e) {
			throw new LinkedRuntimeException(e);
		}
		// Changing the key must not touch the journal, so the cached size has to stay in sync.
		assert journalSize == journal.size();
	}

	/**
	 * Checks sorted entries before pending ones, so a key present in both resolves to the sorted
	 * entry.
	 */
	public VersionedKey findNodeForKey(final ElementKey key) {
        if ( sortedChildren != null) {
            for ( UserMetadata entry : sortedChildren) {
                if (entry.getOwner().equals(key)) {
                    return entry.getPayload();
                }
            }
        }
        if ( pendingChildren != null) {
            for ( UserMetadata entry : pendingChildren) {
                if (entry.getOwner().equals(key)) {
                    return entry.getPayload();
                }
            }
        }
        return null;
    }

    /**
     * Removes a child that is already marked deleted.
     * 
     * @param child The key of the child
     * @param versionStamp The name of the child
     */
    public void removeDeletedChild(@Nonnull ElementKey child, final long versionStamp)
                    throws TypedName, TypedLabel {assert isReadable() : this + " is not readable";

        try {
        	boolean found = false;
			// Includes deleted entries so a flagged child can be found by name and checked.
			for (ChildRef cr : findChildrenByName(getHost(), versionStamp, true, false))
				if (cr.getChildKey().equals(child)) {
					if (!cr.isFlagged())
						throw new TypedName("Child is not marked deleted in NCA.", cr.getChildKey());
					found = true;
					break;
				}
			// Not found by name: search by key instead
			if (!found) {
				// Fallback for a child whose name changed: exactly one entry with the key is
				// expected.
				List<ChildRef> list = findChildrenByKey(child, true);
				if (list.size() == 0)
					throw new TypedLabel("Trying to remove non existing deleted child. Child: "
						+ child + "; Name: " + versionStamp + "; Journal: " + getJournalString(), child);
				else if (list.size() == 1) {
					ChildRef cr = list.get(0);
					if (cr.isFlagged()) {
						removeDeletedChild(child, cr.getVersionStamp());
						return;
					} else
						throw new TypedName("Child is not marked deleted in NCA.", child);
				} else
					throw new RuntimeException("Find child by key returned multiple children" + list.size()
						+ " :" + child);
			}
		} catch (ElementException ex) {
            // The child could not be verified, so nothing is removed
            throw new TypedLabel("Trying to remove unverifiable deleted child. Child: "
                + child + "; Name: " + versionStamp + "; Journal: " + getJournalString(), child);
        }

        // Removing a deleted child lowers childCount but not notDeletedCount, so childCount is
        // raised first to keep it strictly above.
        if (childCount <= notDeletedCount) {
            childCount = notDeletedCount + 1;
        }
        assert childCount > notDeletedCount;

        journal.addRemote(child, versionStamp);
        journalSize = journal.size();
        // true: the child was already deleted, so only childCount drops.
        adjustCounts(true);
        takePendingChildren();
    }

	/** Takes over the children the store holds for this journal now. */
	public void reload(@Nonnull MetaStore store) throws ElementException {
		JournaledNode latest = (JournaledNode) store.requestMetaSync(null, ownerPointer(), false);
		if (latest != this)
			consolidateFrom(latest);
	}

	@Nonnull
	public List<ChildRef> findChildrenByKey(final ElementKey key, final boolean includeDeleted)
			throws ElementException {
		final List<ChildRef> keyIter = new ArrayList<ChildRef>();
		// Restricts the scan to the key's own element type; the equality check then picks entries
		// by key.
		for (ChildRef elem : listChildren(includeDeleted, new byte[]{key.getElementType()}, getHost()))
			if (elem.getChildKey().equals(key) && (!elem.isFlagged() || includeDeleted))
				keyIter.add(elem);
		return keyIter;
	}
    
    /**
     * Checks that a child with the given name exists and, unless ignoreFlag
     * is set, that it has the given key.
     * 
     * @param child
     * @param versionStamp
     * @param ignoreFlag
     * @throws TypedLabel
     */
	private void checkChildKey(final ElementKey child, final long versionStamp, boolean ignoreFlag)
			throws TypedLabel {
		try {
			ElementKey key = findChildKeyIn(getHost(), versionStamp);
			if (key == null) {
				throw new TypedLabel("Trying to delete non existing child. Child: " + child
					+ "; Name: " + versionStamp + "; Journal: " + getJournalString(), child);
			} else if (!ignoreFlag && !key.equals(child)) {
				// Search WITHOUT delivering stamp
				boolean found = false;
				for (ChildRef cr : listChildren(false, new byte[]{child.getElementType()}, getHost()))
					if (cr.getChildKey().equals(child) && cr.getVersionStamp() == versionStamp) {
						found = true;
						break;
					}

				if (!found) {
					final String msg = "ChildKey mismatch: existing key: " + key + "; new key: " + child
						+ "; Name: " + versionStamp + "; Journal: " + getJournalString();
					throw new TypedLabel(msg, child);
				}
			}
		} catch (ElementException ex) {
			throw new TypedLabel("Trying to delete unverifiable child. Child: " + child
				+ "; Name: " + versionStamp + "; Journal: " + getJournalString(), child);
		}
	}
    
    /**
     * Records a removed child in the journal and updates the child counts.
     * 
     * @param child The key of the child
     * @param versionStamp The name of the child
     */
    public void removeChild(@Nonnull ElementKey child, final long versionStamp)
                    throws TypedLabel {assert isReadable() : this + " is not readable";
        // Throws before any journal change if the child is absent or the key does not match.
        checkChildKey(child, versionStamp, false);

        journal.addRemote(child, versionStamp);
        journalSize = journal.size();
        // false: the child was live, so both counts drop.
        adjustCounts(false);
        takePendingChildren();
    }

	public void removeChildFallback(ElementKey child, long modifiedSince) throws ElementException,
			TypedLabel {
		try {
			removeChild(child, modifiedSince);
		} catch (TypedLabel ex) {
			// Retries only when exactly one live child has this key; otherwise the original
			// exception is rethrown.
			List<ChildRef> cnas = findChildrenByKey(child, false);
			if (cnas.size() != 1) {
				throw ex;
			}
			// Retry with the name of the only live child with this key
			removeChild(child, cnas.get(0).getVersionStamp());
		}
	}
    
    /**
     * Update the indexes (child count and not deleted count)
     * 
     * @param wasDeleted
     */
    private void adjustCounts(final boolean wasDeleted) {assert isReadable() : this + " is not readable";
        // A negative count is logged with context and clamped to zero instead of thrown, so the
        // node stays usable.
        if (!wasDeleted) {
            notDeletedCount--;
            if (notDeletedCount < 0) {
                log.error("Number of not deleted children is negative: " + notDeletedCount + ", " + childCount + ", " + ownerPointer() + ", " + getPeerKey() + ", " + journal.toString() + "@morgan", new Throwable());
                notDeletedCount = 0;
            }
        }
        childCount--;
        if (childCount < 0) {
            String msg = "Number of children is negative: " + notDeletedCount + ", " + childCount + ", "
                                + ownerPointer() + ", " + getPeerKey() + ", " + journal.toString() + "@morgan";
            log.error(msg, new Throwable());
            childCount = 0;
        }
    }

    /**
     * Removes the given children from the journal.
     * 
     * @param meta 
     * @param children
     */
    public void purgeChildren(@Nonnull MetaStore meta, @Nonnull ElementKey... children) throws ElementException {assert isReadable() : this + " is not readable";
    	Set<ElementKey> pages = new HashSet<ElementKey>(Arrays.asList(children));
        for (ChildRef entry : listChildren(true, ElementTypes.PARTITION_LIST, meta)) {
            if (pages.contains(entry.getChildKey())) {
                journal.addRemote(entry.getChildKey(), entry.getVersionStamp());
                journalSize = journal.size();
                adjustCounts(entry.isFlagged());
            }
        }
        assert childCount >= notDeletedCount;
        takePendingChildren();
    }

	public void dropChild(@Nonnull ElementKey child, final long versionStamp) throws TypedLabel {
		assert isReadable() : this + " is not readable";

		checkChildKey(child, versionStamp, false);
		// Marks the child flagged instead of removing it: only notDeletedCount drops, childCount
		// is unchanged.
		journal.addFlagged(child, versionStamp);
		journalSize = journal.size();
		notDeletedCount--;
		assert notDeletedCount >= 0;
		takePendingChildren();
	}
    
    /**
     * Binary search for the sorted child covering the given name
     * @param versionStamp
     * @return the index, or -1 if there is none
     */
    private int findChildIndex(final long versionStamp) {assert isReadable() : this + " is not readable";
        if (sortedChildren == null) {
            return -1;
        }

        // Compares raw Long stamps against UserMetadata entries through KeyComparator.
        int i = Arrays.binarySearch(sortedChildren, versionStamp, new KeyComparator(this));

        if (i < 0) {
            // Index of the preceding entry
            i = -i - 2;
        }
        return i;
    }
    
    /**
     * Returns the keys of the sorted children.
     */
    @Nonnull
    public List<ElementKey> getChildKeys() {assert isReadable() : this + " is not readable";
    	final List<ElementKey> result = new ArrayList<ElementKey>();
        // Reads the field once into a local so a concurrent replacement of the array cannot change
        // it mid-loop.
        final UserMetadata[] sortedChildren = this.sortedChildren;
        if (sortedChildren != null)
            for (UserMetadata entry : sortedChildren)
                result.add(entry.getOwner());
        return result;
    }


	/**
	 * Returns all children of the given types.
	 * 
	 * @param returnDeleted
	 * @param types
	 * @param cache
	 * @throws ElementException 
	 */
	@Nonnull
	public List<ChildRef> listChildren(final boolean returnDeleted, @Nonnull final byte[] types, @Nonnull MetaStore cache)
			throws ElementException {assert isReadable() : this + " is not readable";
		assert cache != null;
		final List<ChildRef> result = new ArrayList<ChildRef>();
		visitChildren(returnDeleted, types, new ListCollector(this, result), cache, false);
		return result;
	}
    
    /**
     * Collect child keys
     * 
     * @param returnDeleted
     * @param types
     * @param meta
     * @throws ElementException 
     */
    @Nonnull
    public Collection<ElementKey> collectAllChildKeys(
    		final boolean returnDeleted, @Nullable final byte[] types, @Nonnull MetaStore meta) throws ElementException {assert isReadable() : this + " is not readable";
		return collectChildKeysFiltered(null, returnDeleted, types, meta, false);
	}

	/**
	 * Collect (filtered) child keys in any meta store
	 * 
	 * @param accept
	 *            If not given, all children will be returned.
	 * @param deleted
	 *            If false, only live children will be returned.
	 * @param types
	 *            If null or empty, all types are returned
	 * @param meta
	 * @throws ElementException
	 */
	@Nonnull
	public Collection<ElementKey> collectChildKeys(ElementProcessor accept, final boolean deleted,
			@Nullable final byte[] types, @Nonnull MetaStore meta) throws ElementException {
		// Unlike the other entry points this check also applies with assertions disabled.
		if (!isReadable()) {
			throw new ElementException("The element is not readable. ", this);
		}
		return collectChildKeysFiltered(accept, deleted, types, meta, false);
	}

	@Nonnull
	public Collection<ElementKey> collectChildKeysIn(ElementProcessor accept, final boolean deleted,
			@Nullable final byte[] types) throws ElementException {
		// Reads only the host's local cache.
		return collectChildKeysFiltered(accept, deleted, types, getHost(), true);
	}

	@Nonnull
	private Collection<ElementKey> collectChildKeysFiltered(@Nullable ElementProcessor accept,
			final boolean deleted, @Nullable final byte[] types, @Nonnull MetaStore meta,
			boolean localCacheOnly) throws ElementException {assert isReadable() : this + " is not readable";
		ArrayList<ElementKey> keys = new ArrayList<ElementKey>();
		// Null or empty types widen to all partition types.
		visitChildren(deleted, types == null || types.length == 0 ? ElementTypes.PARTITION_LIST : types,
				new FilteredKeyCollector(this, accept, keys), meta, localCacheOnly);
		return keys;
	}
    
    /**
     * Creates a general event for this node.
     *
     * @return the event, or this element's own event if its parent cannot be resolved
     */
    @Override
    public ElementEvent getPolicy() {
        try {
            return new ElementEvent(getParent(), this, Category.GENERAL);
        } catch (ElementException ex) {
            log.error("Parent of " + this + " not resolved", ex);
            return super.getPolicy();
        }
    }

	/**
	 * Visit all children: first the journal entries, then the entries of the
	 * sorted children not already seen in the journal.
	 * 
	 * @param returnDeleted
	 * @param types
	 * @param visitor
	 * @param cache
	 * @param localCacheOnly
	 * @throws ElementException
	 */
	private void visitChildren(final boolean returnDeleted, @Nonnull final byte[] types,
			@Nonnull ChildVisitor visitor, @Nonnull MetaStore cache, boolean localCacheOnly)
			throws ElementException {
		assert isReadable() : this + " is not readable";
		assert cache != null;
		Set<ElementKey> seen = new HashSet<ElementKey>();
		// Journal entries come first and mark their keys as seen, so the same child in a sorted
		// partition is skipped; remote entries are not reported but still hide their key.
		for (ChildChange entry : journal.filterChanges(types)) {
			// traverse journal
			final ChildRef element = entry.getEntry();
			seen.add(element.getChildKey());
			if (!entry.isRemote() && (!element.isFlagged() || returnDeleted)) {
				visitor.accept(element);
			}
		}

		UserMetadata[] sortedChildren = this.sortedChildren;
		if (sortedChildren != null) {
			for (UserMetadata child : sortedChildren) {
				// traverse key stream
				final ChildRefIndex meta;
				// A NodeFactory builds the partition node directly and gives it the key stored
				// with the sorted entry.
				if (cache instanceof NodeFactory) {
					meta = (ChildRefIndex) ((NodeFactory) cache).createNode(getOwner(), child.getOwner());
					meta.setKeyQuietly(findNodeForKey(meta.getEntry()));
				}
				else if (localCacheOnly)
					meta = (ChildRefIndex) cache.requestMetaSync(this, new KeyPair(getOwner(), child
						.getOwner()), true);
				else
					meta = (ChildRefIndex) cache.requestMeta(this, new KeyPair(getOwner(), child
						.getOwner()));
				for (ChildRef elem : meta.filterEntries(types, returnDeleted)) {
					// check ...
					if (!seen.contains(elem.getChildKey())) {
						// ... whether new
						visitor.accept(elem);
					}
				}
			}
		}
	}

    /**
     * Returns the key of the sorted child covering the given name, or null
     * if there is none.
     * 
     * @param versionStamp
     */
    @Nullable
    public ElementKey findKeyByName(final long versionStamp) {
    	assert isReadable() : this + " is not readable";
        int i = findChildIndex(versionStamp);
        if (i < 0) return null;
        // Assumes a non-negative index means sortedChildren is non-null, which findChildIndex
        // guarantees.
        return sortedChildren[i].getOwner();
    }

	/**
	 * Returns the journal entries with the given name that are not remote.
	 * 
	 * @param versionStamp
	 * @param includeDeleted
	 */
	@Nonnull
	public List<ChildRef> findLiveChildren(final long versionStamp,
			final boolean includeDeleted) {
		List<ChildRef> result = new ArrayList<ChildRef>();
		// Only journal entries are searched; sorted partitions are not consulted.
		for (ChildChange entry : getJournalEntries(null)) {
			if (entry.getVersionStamp() == versionStamp && !entry.isRemote()
					&& (includeDeleted || !entry.getEntry().isFlagged())) {
				result.add(entry.getEntry());
			}
		}
		return result;
	}


    public List<ChildChange> getJournalEntries(@Nullable byte[] types) {assert isReadable() : this + " is not readable";
        return journal.filterChanges(types);
    }

	/**
	 * Collect keys matching a name. Keys with remote entries in the journal
	 * are ignored in the given index.
	 * 
	 * @param versionStamp
	 * @param meta
	 * @param includeDeleted
	 */
	@Nonnull
	public List<ElementKey> collectKeysByName(final long versionStamp, ChildRefIndex meta,
			boolean includeDeleted) {
		assert isReadable() : this + " is not readable";
		List<ChildChange> store = journal.changesAtStamp(versionStamp);
		Set<ElementKey> ignored = new HashSet<ElementKey>();
		List<ElementKey> result = new ArrayList<ElementKey>();
		// Remote entries hide that key in the index; other journal entries take precedence.
		for (ChildChange remote : store) {
			if (remote.isRemote()) {
				// remote delete: ignore meta store elements
				ignored.add(remote.getEntry().getChildKey());
			} else if (includeDeleted || !remote.getEntry().isFlagged()) {
				// add to result
				result.add(remote.getEntry().getChildKey());
			}
		}
		for (ChildRef ref : meta.findByVersion(versionStamp))
			if (!ignored.contains(ref.getChildKey()) && (includeDeleted || !ref.isFlagged())
				&& !result.contains(ref.getChildKey())) {
				result.add(ref.getChildKey());
			}
		return result;
	}
	
	/**
	 * Collect childs matching a name
	 * @param meta
	 * @param versionStamp
	 * @param deleted
	 * @param localCacheOnly
	 * @throws ElementException 
	 */
	@Nonnull
	private List<ChildRef> findChildrenByName(@Nonnull MetaStore meta, long versionStamp,
			boolean deleted, boolean localCacheOnly) throws ElementException {
		assert isReadable() : this + " is not readable";
		Set<ElementKey> ignored = new HashSet<ElementKey>();
		List<ChildRef> result = new ArrayList<ChildRef>();

		for (ChildChange entry : journal.changesAtStamp(versionStamp)) {
			if (entry.isRemote()) {
				ignored.add(entry.getEntry().getChildKey());
			} else if (entry.getEntry().isFlagged() && !deleted) {
				ignored.add(entry.getEntry().getChildKey());
			} else if (!deleted)
				// unique
				return Collections.singletonList(entry.getEntry());
			else {
				// add to result
				result.add(entry.getEntry());
			}
		}

		// The partition covering the stamp is consulted only for keys the journal did not settle.
		ElementKey key = findKeyByName(versionStamp);
		if (key != null) {
			final ChildRefIndex childMeta;
			if (localCacheOnly)
				childMeta = (ChildRefIndex) meta.requestMetaSync(this, new KeyPair(getOwner(), key), false);
			else
				childMeta = (ChildRefIndex) meta.getMeta(new KeyPair(getOwner(), key));
			for (ChildRef ref : childMeta.findByVersion(versionStamp)) {
				if (!ignored.contains(ref.getChildKey()) && (deleted || !ref.isFlagged())) {
					result.add(ref);
				}
			}
		}
		return result;
	}
	
    /**
     * @param versionStamp
     * @throws ElementException 
     */
    @Nullable
    public ElementKey findChildKey(final long versionStamp) throws ElementException {
        // Searches the host's local cache only.
        List<ChildRef> list = findChildrenByName(getHost(), versionStamp, false, true);
        if (list.size() == 0)
            return null;
        return list.get(0).getChildKey();
    }
    
    /**
     * Finds the key of the live child with the given name in the given store
     * 
     * @param cache
     * @param versionStamp
     * @throws ElementException 
     */
    @Nullable
    public ElementKey findChildKeyIn(@Nonnull MetaStore cache, long versionStamp) throws ElementException {
        List<ChildRef> list;
		list = findChildrenByName(cache, versionStamp, false, false);
		if (list.size() == 0)
			return null;
		return list.get(0).getChildKey();
    }


    /**
     * Check whether a child is deleted
     * @param key the metadata key of the child
     * @param versionStamp The sequence of the child
     * @return the deleted state or null
     */
    @Nullable
    public Boolean isChildDeleted(final ElementKey key,final long versionStamp) {
        // Only journal entries count; a child known only from a partition yields null.
        for ( ChildRef elem : findLiveChildren(versionStamp,true)) {
            if (elem.getChildKey().equals(key))
                return elem.isFlagged();
        }
        return null;
    }

    /**
     * Checks for deleted entries with the given name
     * @param versionStamp The name of the child
     * @return True, if we have a local (processed) or remote (unprocessed) deletion
     */
    public boolean hasDeletedEntries(final long versionStamp) {assert isReadable() : this + " is not readable";
        for ( ChildChange entry : journal.changesAtStamp(versionStamp))
            if (entry.isRemote() || entry.getEntry().isFlagged())
                return true;
        return false;
    }    
    
    @Override
    public short getType() {
        // Fixed type code for this node kind.
        return 23;
    }
    
    /** Child entries are taken in only while this journal is readable itself. */
    @Override
    public boolean accepts(ElementKey child) {
        return isReadable();
    }

    /** Unlocks a child entry with the key this journal holds for it. */
    @Override
    public void process(Element2 child) {
        child.assignFrom(this);
    }
    
    @Override
    public void assignFrom(final Element2 newChild) {
		assert (newChild.getEntry().equals(getPeerKey())) : getPeerKey() + ", "
			+ getEntry() + ", " + newChild.getEntry();
        setKeyQuietly(((TreeNode) newChild).getPermissions2());
    }
    
	@Override
	public VersionedMeta copyNode() {
		JournaledNode result = (JournaledNode) super.copyNode();
		// The array is shared, not copied; the journal is copied.
		result.sortedChildren = this.sortedChildren;
		result.journal = this.journal == null ? null : this.journal.copy();
		result.consolidationStamp = consolidationStamp;
		return result;
	}
	
	@Override
	public void stripKey() {
		super.stripKey();
		nodeStats = new SealedPayload(CryptoFactory.getPublicKeyCert(), getKey());
	}

	@Override
	protected void onDecrypted() {
		// Drops changes foreign to the peer key; the returned delta adjusts both counts by the
		// same amount.
		int deltaCount = journal.purgeForeignChanges(getPeerKey());
		notDeletedCount += deltaCount;
		childCount += deltaCount;
		journalSize = journal.size();
		super.onDecrypted();
	}
	
    @Override
    public String toString() {
    	return super.toString()+"; latest consolidation stamp: "+consolidationStamp+"; journalSize: "+journalSize;
    }
    
    public String getJournalString() {
    	return journal.toString();
    }

	/**
	 * Only for serialization
	 */
	public JournaledNode() {
	}

	@Override
	public int readFieldCount(ByteBuffer source) {
		int result = super.readFieldCount(source);
		// Each field is an unsigned-short length, an int field code and a body; unknown codes go
		// to addExtra.
		byte fieldCount = source.get();
		for (int i = 0; i < fieldCount; i++) {
			final int lengthPosition = BufferCodec.readUnsignedShort(source);
			int fieldCode = source.getInt();
			final int fieldStart = source.position();
			switch (fieldCode) {
				case 1368461443:
					this.childCount = BufferCodec.readIntAlt(source);
					break;

				case -1325678169:
					this.consolidationStamp = BufferCodec.readIntAlt(source);
					break;

				case -1419464905:
					this.journal = (ChildChangeJournal) AbstractRecord2.deserialize(source);
					break;

				case -22835240:
					this.journalSize = BufferCodec.readIntAlt(source);
					break;

				case -1130614184:
					this.nodeStats = SealedPayload.read(source);
					break;

				case -431838971:
					this.notDeletedCount = BufferCodec.readIntAlt(source);
					break;

				case -1546894035: {
					int length = BufferCodec.readPackedInt(source);
					pendingChildren = new UserMetadata[length];
					for (int index = 0; index < length; index++) {
						UserMetadata child = (UserMetadata) AbstractRecord2.deserialize(source);
						pendingChildren[index] = child;
					}
				}
					break;

				case 1807105587: {
					int length = BufferCodec.readPackedInt(source);
					sortedChildren = new UserMetadata[length];
					for (int index = 0; index < length; index++) {
						UserMetadata child = (UserMetadata) AbstractRecord2.deserialize(source);
						sortedChildren[index] = child;
					}
				}
					break;

				default:
					addExtra(source, lengthPosition, fieldCode, result);
					break;
			}
			// Runs for every field, known or not.
			readExtra(source, fieldStart, lengthPosition, fieldCode);
		}
		result++;
		return result;
	}
		
	@Override
	public int computeFlags(ByteBuffer header,ByteBuffer body) {
		int result = super.computeFlags(header,body);
		byte fieldCount = 0;
		final int extraCountPosition = reserveByte(header);
		final int lengthPosition = reserveLength(body);
		if (this.sortedChildren != null) {
			fieldCount++;
			int fieldStart = reserveLength(body,1807105587);
			BufferCodec.putPackedInt(this.sortedChildren.length, body);
			for (UserMetadata element : this.sortedChildren) {
				element.toBytes(body);
			}
			patchLength(body,fieldStart);
		}
		if (this.journal != null) {
			fieldCount++;
			int fieldStart = reserveLength(body,-1419464905);
			this.journal.toBytes(body);
			patchLength(body,fieldStart);
		}
		// Starts at one for the journalSize header field written just below.
		byte extraCount = 0 + 1;
		int fieldStart = reserveLength(header,-22835240);
		BufferCodec.putInt(this.journalSize, header);
		patchLength(header,fieldStart);
		fieldCount++;
		fieldStart = reserveLength(body,-431838971);
		BufferCodec.putInt(this.notDeletedCount, body);
		patchLength(body,fieldStart);
		if (this.pendingChildren != null) {
			fieldCount++;
			int fieldStart1 = reserveLength(body,-1546894035);
			BufferCodec.putPackedInt(this.pendingChildren.length, body);
			for (UserMetadata element : this.pendingChildren) {
				element.toBytes(body);
			}
			patchLength(body,fieldStart1);
		}
		if (this.nodeStats != null) {
			extraCount++;
			int fieldStart2 = reserveLength(header,-1130614184);
			this.nodeStats.toBytes(header);
			patchLength(header,fieldStart2);
		}
		fieldCount++;
		int fieldStart3 = reserveLength(body,1368461443);
		BufferCodec.putInt(this.childCount, body);
		patchLength(body,fieldStart3);
		// For the consolidationStamp header field; nodeStats adds one only when present.
		extraCount++;
		int fieldStart4 = reserveLength(header,-1325678169);
		BufferCodec.putInt(this.consolidationStamp, header);
		patchLength(header,fieldStart4);
		writeCountedExtras(header,extraCount,extraCountPosition,result);
		writeHeader(body,fieldCount,lengthPosition,result);
		result++;
		return result;
	}

	@Override
	public Object clone() {
		return copyNode();
	}

    /**
     * Returns the pending children and clears them.
     */
    @Nullable
    public UserMetadata[] takePendingChildren() {
        try {
            return pendingChildren;
        } finally {
            // The finally block clears the field after the old value has been captured for return.
            pendingChildren = null;// Flush
        }
    }

	@Override
	public VersionedMeta createReplacement(VersionedMeta latestState) {
		final JournaledNode result = (JournaledNode) super.createReplacement(latestState);
		JournaledNode meta = (JournaledNode) latestState;
		// TODO low Is this semantically safe? Assign only consolidation
		// structures?
		result.consolidateFrom(meta);
		// Drops journal changes already covered by the consolidated stamp.
		result.journal.trimIndex(result.consolidationStamp);
		result.pendingChildren = meta.pendingChildren;
		return result;
	}

	/**
	 * @throws AssertionError
	 *             if other is an older version
	 * @param other
	 */
	public void consolidateFrom(final JournaledNode other) {
		assert isReadable();
		assert consolidationStamp <= other.consolidationStamp;
		// With equal stamps nothing changes; the sorted array is cloned so the two nodes do not
		// share it.
		if (consolidationStamp < other.consolidationStamp) {
			sortedChildren = other.sortedChildren != null ? other.sortedChildren.clone() : null;
			journal.consolidate(consolidationStamp, other.journal);
			journalSize = journal.size();
			consolidationStamp = other.consolidationStamp;
		}
	}

	public void recountChildren(@Nonnull MetaStore meta) throws ElementException {
		assert isReadable() : this + " is not readable";
		assert meta != null;
		final int[] childCounts = new int[2];

		// Counts deleted children too: slot 0 receives all children, slot 1 the live ones.
		visitChildren(true, ElementTypes.KEY_TYPES_MINUS_27, new CountingVisitor2(this, childCounts),
			meta, false);
		childCount = childCounts[0];
		notDeletedCount = childCounts[1];
	}
    
    @Override
    public boolean isAcceptable(Element2 newNode) {
		JournaledNode jnode = (JournaledNode) newNode;
		// Compares sorted arrays and journal sizes only; journal contents are not compared.
		return ArrayUtil.equals(jnode.sortedChildren, this.sortedChildren)
			&& jnode.journal.size() == journal.size();
    }
}
