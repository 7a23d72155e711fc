package app.ui;

import java.nio.ByteBuffer;
import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Maintains a list of {@link ElementKey}s together with a flag byte for each entry, backed by a {@link ChildList}.
 */
public class EntryIndex implements Cloneable {

    private ChildList store;

    /**
     * Constructs a new <code>EntryIndex</code> instance.
     */
    public EntryIndex() {
        store = new ChildList();
    }

    /**
     * Constructs a new instance from raw (serialized) element data.
     *
     * @param bb the raw data
     */
    public EntryIndex(ByteBuffer bb) {
        store = new ChildList(bb);
    }

    /**
     * Checks whether this element contains entries with the given byte.
     *
     * @param byteValue the byte to check the element for
     * @return whether this element contains entries with the given byte.
     */
    public boolean hasByte(byte byteValue) {
        return (store.indexOfType(byteValue) != -1);
    }

    /**
     * Checks whether this element contains one or more entries with the given byte.
     *
     * @param includeDeleted whether to also search for matches in deleted entries
     * @param byteValue      the byte to check the element for
     * @return whether this element contains one or more entries with the given byte.
     */
    private boolean matchesByte(boolean includeDeleted, byte byteValue) {
        return (store.findType(byteValue, includeDeleted) >= 0);
    }

    /**
     * Checks whether this element contains one or more entries with any of the given bytes.
     *
     * @param includeDeleted whether to search also for matches in deleted entries
     * @param byteValues     the bytes to check the element for
     * @return whether this element contains one or more entries with any of the given bytes.
     */
    public boolean containsAnyByte(boolean includeDeleted, byte[] byteValues) {
        for (byte byteValue : byteValues) {
            if (matchesByte(includeDeleted, byteValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether this element contains the given entry.
     *
     * @param entryObj the entry to check for
     * @return whether this element contains the given entry
     */
    public boolean containsEntry(ElementKey entryObj) {
        return (store.indexOf(entryObj) != -1);
    }

    /**
     * Returns the index of the given entry value.
     *
     * @param entryObj the entry to search for
     * @return the index of the given entry value, or <code>-1</code> if the given entry was not found in this element
     */
    public int indexOf(ElementKey entryObj) {
        return store.indexOf(entryObj);
    }

    /**
     * Returns an entry with the given {@link ElementKey#getElementType() element type}. If more than one entry of the
     * same type were contained in this element, the returned entry is undefined.
     *
     * @param byteValue the type to search for
     * @return an entry with the given element type, or <code>null</code> if no matching entry was found
     */
    public synchronized ElementKey getEntry(byte byteValue) {
        int index = store.indexOfType(byteValue);
        return ((index == -1) ? null : store.childAt(index));
    }

    /**
     * Removes all entries matching the given byte.
     *
     * @param byteValue the byte identifying the entries to remove
     */
    public void removeByte(byte byteValue) {
        // Searches again from the start after each removal because removing shifts later
        // positions; ends only when no entry of the type remains.
        for (int p = store.indexOfType(byteValue); p != -1; p = store.indexOfType(byteValue)) {
            store.removeChild(store.childAt(p));
        }
    }

    /**
     * Returns a view of all entries contained in this element.
     *
     * @return a view of all entries contained in this element
     */
    public List<ElementKey> entries() {
        // Integer.MAX_VALUE means no size cap; a null processor and an empty filter with deleted
        // entries included make the view copy the store contents unfiltered.
        return new EntryView(store, Integer.MAX_VALUE, null, true);
    }

    /**
     * Returns a list view all entries contained in this element matching at least one of the given byte types.
     *
     * @param byteValues the byte types to check the entries for
     * @return a list view all entries contained in this element matching at least one of the given byte types
     */
    public List<ElementKey> entriesOf(byte... byteValues) {
        return new EntryView(store, Integer.MAX_VALUE, null, true, byteValues);
    }

    /**
     * Returns a list view all entries contained in this element matching at least one of the given byte types filter.
     *
     * @param includeDeleted whether to also collect deleted entries
     * @param byteValues     the byte types to check the entries for
     * @return a list view all entries contained in this element matching at least one of the given byte types filter
     */
    public List<ElementKey> entriesMatching(boolean includeDeleted, byte... byteValues) {
        return new EntryView(store, Integer.MAX_VALUE, null, includeDeleted, byteValues);
    }

    /**
     * Returns a list view all entries contained in this element matching the given element processor and at least one of the given byte types.
     *
     * @param processor      the element processor to pass the entries of this element to
     * @param includeDeleted whether to also collect deleted entries
     * @param byteValues     the byte types to check the entries for
     * @return a list view all entries contained in this element matching the given element processor and at least one of the given byte types
     */
    public List<ElementKey> entriesFiltered(ElementProcessor processor, boolean includeDeleted, byte... byteValues) {
        return new EntryView(store, Integer.MAX_VALUE, processor, includeDeleted, byteValues);
    }

    /**
     * Returns a view of all entries of type {@link ElementTypes#PARTITION_LIST} contained in this element.
     *
     * @return a view of all typed entries contained in this element
     */
    public List<ElementKey> typedEntries() {
        return entriesOf(ElementTypes.PARTITION_LIST);
    }

    /**
     * Retrieves all entries referenced by this element and passes them to the given listener. Does not throw any errors encountered during the
     * read operation but calls {@link ElementListener#onError(ElementException)}.
     *
     * @param target    the item to read the references from
     * @param listener  the listener receiving the entries and errors
     * @param byteTypes entry byte filters
     */
    public void forEachEntry(final FileItem target, final ElementListener listener, byte... byteTypes) {
        try {
            // Uses the target as processor as well as source of host and owner, so entries are
            // filtered by what the target accepts; deleted entries are always included here.
            collectWith(target.getHost(), target, target.getOwner(), new ListenerFetcher(listener), null, true, byteTypes);
        } catch (ElementException e) {
            // Only the group error raised after every entry was tried reaches the listener, so
            // entries that loaded have already gone to the listener first.
            listener.onError(e);
        }
    }

    /**
     * Fetches all entries from the given host. If interrupted while waiting, the thread's interrupt flag is restored and the failure is reported
     * as an element error.
     *
     * @param host      the host to check the entries on
     * @param processor the element processor to use
     * @param parentKey the parent key
     * @param byteTypes entry byte filters
     * @return all entries in this set as read from the given host
     * @throws InterruptedException if this thread got interrupted while waiting for the elements to get retrieved
     * @throws ElementException     if one or more errors occurred while reading elements
     */
    public <T extends Element2> ArrayList<T> collect(MetaStore host, ElementProcessor processor, ElementKey parentKey, byte... byteTypes)
            throws InterruptedException, ElementException {
        // INTERRUPTIBLE turns an interrupt into an element error after restoring the flag, so this
        // method never actually throws InterruptedException itself.
        return collectWith(host, processor, parentKey, Fetcher.INTERRUPTIBLE, null, true, byteTypes);
    }

    /**
     * Fetches all entries from the given host.
     *
     * @param host           the host to check the entries on
     * @param processor      the element processor to use
     * @param parentKey      the parent key
     * @param handler        the handler for errors occuring while fetching or parsing elements
     * @param includeDeleted whether to index deleted entries
     * @param byteTypes      entry byte filters
     * @return all entries in this set as read from the given host
     * @throws ElementException if one or more errors occurred while reading elements
     */
    public <T extends Element2> ArrayList<T> collectWithHandler(MetaStore host, ElementProcessor processor, ElementKey parentKey,
                                                                ErrorHandler handler, boolean includeDeleted, byte... byteTypes) throws ElementException {
        return collectWith(host, processor, parentKey, Fetcher.CHECKED, handler, includeDeleted, byteTypes);
    }

    /**
     * Fetches all entries from the given host.
     *
     * @param host      the host to check the entries on
     * @param processor the element processor to use
     * @param parentKey the parent key
     * @param byteTypes entry byte filters
     * @return all entries in this set as read from the given host
     * @throws InterruptedException if this thread got interrupted while waiting for the elements to get retrieved
     * @throws ElementException     if one or more errors occurred while reading elements
     */
    public <T extends Element2> ArrayList<T> collectStrict(MetaStore host, ElementProcessor processor, ElementKey parentKey, byte... byteTypes)
            throws InterruptedException, ElementException {
        return collectWith(host, processor, parentKey, Fetcher.CHECKED, null, true, byteTypes);
    }

    /**
     * @param host      the host to check the entries on
     * @param handler   the handler for encountered errors
     * @param folder    the folder containing the collection
     * @param byteTypes the types to filter out of the collection
     * @return the entries without the given bytes
     */
    public <T extends Element2> ArrayList<T> collectFrom(MetaStore host, ErrorHandler handler, SharedFolder folder, byte... byteTypes) throws ElementException {

        ArrayList<T> result = new ArrayList<>();
        Collection<ElementKey> entries;
        // Only creating the view is synchronised; the view holds its own array copy, and iterating
        // it later throws ConcurrentModificationException if the store changed meanwhile.
        synchronized (this) {
            entries = entries();
        }
        for (ElementKey _key : entries) {
            // Entries are kept when their type is NOT in the filter, the inverse of the filtering
            // used by collectWith.
            if (!_key.matchesAnyType(byteTypes)) {
                try {
                    // Keys are paired with the folder owner, not with a parent key, and no
                    // processor is passed.
                    T el = (T) Fetcher.CHECKED.fetch(host, null, new KeyPair(folder.getOwner(), _key));
                    result.add(el);
                } catch (ElementException e) {
                    handler.onError(_key, e);
                }
            }
        }
        return result;
    }

    /**
     * Reads out all entries in this list as child elements of the element referenced by the given key.
     *
     * @param host           the host to use
     * @param processor      the processor to use
     * @param parentKey      the parent the entries
     * @param fetcher        the fetcher to use
     * @param handler        the error handler to use
     * @param includeDeleted whether to process deleted entries
     * @param byteTypes      the types to filter the collection by
     * @param <T>            the type of the returned entries
     * @return a list of entries encapsulating the elements loaded
     * @throws ElementException if one or more errors occurred while reading elements
     */
    private <T extends Element2> ArrayList<T> collectWith(final MetaStore host, ElementProcessor processor, ElementKey parentKey, Fetcher fetcher,
                                                          ErrorHandler handler, boolean includeDeleted, byte... byteTypes) throws ElementException {
        ArrayList<T> result = new ArrayList<>();
        ElementGroup error = null;
        // Failures do not stop the loop; every entry is tried and errors are gathered so a single
        // bad entry still lets the rest load.
        for (ElementKey _key : entriesFiltered(processor, includeDeleted, byteTypes)) {
            try {
                result.add((T) fetcher.fetch(host, processor, new KeyPair(parentKey, _key)));
            } catch (ElementException e) {
                if (handler == null) {
                    if (error == null) {
                        error = new ElementGroup(e);
                    } else {
                        error.addElement(e);
                    }
                } else {
                    try {
                        handler.onError(_key, e);
                    } catch (ElementException e2) {
                        if (error == null) {
                            error = new ElementGroup(e);
                        } else {
                            error.addElement(e);
                        }
                    }
                }
            }
        }
        if (error != null) {
            // Successfully loaded entries travel with the thrown group so callers can still use
            // the partial result.
            error.addAttachments(result);
            throw error;
        } else {
            return result;
        }
    }

    /**
     * Appends the given entry to this element's contents. To be used for non-keyed entries only.
     *
     * @param entryObj the entry to append
     * @return whether the operation changed the contents of this element
     */
    public boolean addEntry(ElementKey entryObj) {
        // Non-keyed entries are only ever appended; keyed entries go through addEntryAt so their
        // position can match a sorted order.
        assert (!entryObj.isKeyed());
        if (containsEntry(entryObj)) {
            return false;
        } else {
            store.addChild(entryObj);
            return true;
        }
    }

    /**
     * Inserts the given keyed entry at the given position in this element's contents.
     *
     * @param entryObj the entry to insert
     * @param p        the position to insert the entry at
     * @return whether the operation changed the contents of this element
     */
    public boolean addEntryAt(ElementKey entryObj, int p) {
        assert (entryObj.isKeyed());
        // A duplicate is rejected before inserting, so the position given is ignored and nothing
        // shifts in that case.
        if (containsEntry(entryObj)) {
            return false;
        } else {
            store.insertChild(entryObj, p);
            return true;
        }
    }

    /**
     * Passes the given entries to the underlying store without any checking for duplicates.
     *
     * @param entries the entries to pass on
     * @return the count reported by the underlying store
     */
    public int insertAll(ElementKey... entries) {
        return store.countRemoved(entries);
    }

    /**
     * Removes an {@link ElementKey} from this index.
     *
     * @param entryObj the element key to remove
     * @return the byte returned by the store for the removed entry
     */
    public byte removeEntryValue(ElementKey entryObj) {
        return store.removeChild(entryObj);
    }

    /**
     * Returns a copy of this index with a copied store.
     *
     * @return a copy of the entry index
     */
    public synchronized EntryIndex copy() {

        try {
            EntryIndex copy = (EntryIndex) super.clone();
            // Super.clone shares the store reference, so the store is replaced with a copy;
            // without it both indexes would change together.
            copy.store = store.copyChildren();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new LinkedRuntimeException(e);
        }
    }

    public void toBytes(ByteBuffer bb) {
        store.toBytes(bb);
    }

    public static synchronized EntryIndex fromBytes(ByteBuffer bb) {
        return new EntryIndex(bb);
    }

    /**
     * Returns the element type byte stored for the given {@link ElementKey}.
     *
     * @param entryObj the entry to search for
     * @return the byte associated with the given entry, or <code>0</code> if the given entry was not found in this element
     */
    public synchronized byte getByte(ElementKey entryObj) {
        int index = store.indexOf(entryObj);
        // Zero doubles as the "not found" result, so a stored type byte of zero can't be told
        // apart from a missing entry.
        return ((index == -1) ? (byte) 0 : store.getElementTypeAt(index));
    }

    /**
     * Replaces an entry with another entry of the same element type.
     *
     * @param oldEntry the entry to replace
     * @param newEntry the new key to add
     */
    public void replaceEntry(ElementKey oldEntry, ElementKey newEntry) {
        assert (oldEntry.getElementType() == newEntry.getElementType());
        // If oldEntry is absent the index is -1 and is passed to the store unchecked.
        int index = store.indexOf(oldEntry);
        store.replaceChild(index, newEntry);
    }

    /**
     * Marks an entry as deleted.
     *
     * @param entry the entry to delete
     */
    public void setDeleted(ElementKey entry) {
        store.markDeleted(entry);
    }

    /**
     * Checks whether an entry is marked as deleted.
     *
     * @param entry the entry to check for deletion marks
     * @return whether the entry is marked as deleted
     */
    public boolean isDeletedEntry(ElementKey entry) {
        int index = store.indexOf(entry);
        return index >= 0 && isDeleted(index);
    }

    /**
     * Checks whether an entry is marked as deleted.
     *
     * @param index the index to use
     * @return whether the entry at the given position is marked as deleted
     */
    public boolean isDeleted(int index) {
        return store.isDeleted(index);
    }

    /**
     * Returns the result of {@link ChildList#isConsistent()} for the underlying store.
     *
     * @return the store's consistency state
     */
    public boolean needsCompaction() {
        return store.isConsistent();
    }

    /**
     * Checks whether this index is currently sorted.
     *
     * @return whether this index is currently sorted
     */
    public boolean isSorted() {
        return store.isSorted();
    }

    /**
     * Sorts the keyed entries of this EntryIndex by the given collation keys, which are sorted along with them.
     *
     * @param sortingKeys the collation keys of the keyed entries, in the order of those entries
     */
    public void sortByKeys(CollationKey[] sortingKeys) {

        ArrayList<ElementKey> children = new ArrayList<>();
        ArrayList<Byte> flags = new ArrayList<>();
        // Pulls the keyed entries out in store order, which is the order the caller's collation
        // keys must follow, one key per keyed entry.
        collectDeleted(children, flags);
        ElementKey[] subElements = children.toArray(new ElementKey[children.size()]);
        Byte[] subFlags = flags.toArray(new Byte[flags.size()]);
        // Sorting the three arrays in parallel keeps each key, entry and flag together; a null
        // comparator orders by the keys' natural ordering.
        ArrayUtil.sortParallel((Comparator) null, new Object[][]{sortingKeys, subElements, subFlags});
        // Sorted keyed entries are added back after the compacted non-keyed ones.
        store.addChildren(subElements, subFlags);
    }

    /**
     * @param position the index
     * @return the element key at the given position
     */
    ElementKey entryAt(int position) {
        return store.childAt(position);
    }

    /**
     * Compares EntryIndex content.
     */
    @Override
    public boolean equals(Object o) {
        // Compares whole entry lists in order, deleted entries included; a non-EntryIndex argument
        // is never equal.
        if (!(o instanceof EntryIndex)) {
            return false;
        }
        return ((EntryIndex) o).entries().equals(entries());
    }

    /**
     * Checks whether two EntryIndexes match entries positionally.
     *
     * @param other the other EntryIndex
     * @return whether the second EntryIndex matches entries positionally
     */
    public boolean matchesIndex(EntryIndex other) {
        assert (other != null);
        assert (other.store != null);
        return (other.store.childrenCompatible(store));
    }

    /**
     * Hash code consistent with {@link #equals(Object)}.
     */
    @Override
    public int hashCode() {
        return entries().hashCode();
    }

    /**
     * Moves all keyed entries and their flags out of the store into the given lists and compacts the store.
     *
     * @param deleted list receiving the keyed entries
     * @param flags   list receiving the flags of those entries
     */
    private void collectDeleted(ArrayList<ElementKey> deleted, ArrayList<Byte> flags) {
        for (int p = 0; p < store.getLength(); p++) {
            ElementKey pa = store.childAt(p);
            if (pa.isKeyed()) {
                deleted.add(pa);
                flags.add(store.getFlagAt(p));
                // Slots are nulled rather than removed so positions p stay valid for the rest of
                // the loop; compact then closes the gaps.
                store.nullifyAt(p);
            }
        }
        store.compact(deleted.size());
    }

    public int length() {
        return store.getLength();
    }

    @Override
    public String toString() {
        return store.toString();
    }

    /**
     * Same as {@link #copy()}.
     */
    @Override
    public Object clone() {
        return copy();
    }

}
