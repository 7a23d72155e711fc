/*
 * Builds a name-sorted index of the PARTITION_LIST entries in two phases. firstBatch and onUpdated
 * run first: entries go out in chunks of 500, and each returned record stores its collation key at
 * its entry's position in keys. After that, findEntry, insertKeyed and removeEntry each call sync,
 * which sorts the caller's index data and the local copy by those keys, then binary-search keys.
 * The keys array stays parallel to positions in both indexes, so every key must be filled before
 * the first lookup or edit.
 */
package app.ui;

import java.text.CollationKey;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Keeps index entries sorted by the collation keys of their file names.
 */
public class CollationIndex implements IndexUpdater {

    private final EntryIndex index;
    private CollationKey[] keys;
    private int position;
    private List<ElementKey> childList;

    /**
     * Constructs a CollationIndex.
     *
     * @param index the corresponding EntryIndex
     */
    public CollationIndex(EntryIndex index) {
        // A private copy, so sorting and editing it never touches the caller's index; sync checks
        // that both still line up by position.
        this.index = index.copy();
    }

    /**
     * {@inheritDoc}
     */
    public Collection<ElementKey> firstBatch() {

        childList = index.typedEntries();
        // One slot per typed entry, in childList order; onUpdated fills each slot.
        keys = new CollationKey[childList.size()];
        return nextBatchChunk();
    }

    /**
     * Returns the next batch of up to 500 entries.
     *
     * @return the next batch, or {@code null} if all entries were handed out
     */
    private Collection<ElementKey> nextBatchChunk() {

        if (position == childList.size()) {
            return null;
        } else {
            // Despite its name, this is the exclusive end of the chunk: with 1200 entries, calls
            // return 0–500, 500–1000, 1000–1200, then null.
            int startIndex = Math.min(childList.size(), position + 500);
            List<ElementKey> result = childList.subList(position, startIndex);
            position = startIndex;
            return result;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Collection<ElementKey> onUpdated(IndexRecord record) {
        int keyIndex = childList.indexOf(record.getEntry());
        // Each entry is expected to receive its key exactly once.
        assert (keys[keyIndex] == null);
        keys[keyIndex] = record.getName().getCollationKey();
        // Only the record for the last entry handed out releases the next chunk. With position
        // 500, the record at keyIndex 499 triggers it; any other record returns null.
        return ((keyIndex == position - 1) ? nextBatchChunk() : null);
    }

    /**
     * Sorts the given index data and the local copy by the collected keys unless the index data is already sorted.
     */
    private void sync(EntryIndex indexData) {

        assert (index.matchesIndex(indexData)) : indexData + " <-> " + index;
        if (!indexData.isSorted()) {
            // sortByKeys reorders the key array along with the entries. The local copy therefore
            // gets a clone, which leaves keys in entry order for the second call; that call sorts
            // keys itself, in place, ready for binary search.
            index.sortByKeys(keys.clone());
            indexData.sortByKeys(keys);
            assert (index.matchesIndex(indexData)) : indexData + " <-> " + index;
        }
        // onUpdated and nextBatchChunk read childList, so batching is over once any lookup or edit
        // has run.
        childList = null;
    }

    /**
     * {@inheritDoc}
     */
    public ElementKey findEntry(EntryIndex indexData, FileName name) {

        sync(indexData);
        int p = Arrays.binarySearch(keys, name.getCollationKey());
        if (p < 0) {
            return null;
        }
        // binarySearch may land on any of several equal keys, so step back to the first.
        while (p > 0 && keys[p - 1].equals(name.getCollationKey())) {
            --p;
        }
        assert (keys[p].equals(name.getCollationKey()));
        // Among entries with the same name, the first one not marked deleted in indexData wins.
        while (p < keys.length && keys[p].equals(name.getCollationKey())) {
            if (!indexData.isDeleted(p)) {
                return index.entryAt(p);
            }
            ++p;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void insertKeyed(EntryIndex indexData, FileName name, ElementKey entry) {

        sync(indexData);
        int p = Arrays.binarySearch(keys, name.getCollationKey());
        // A miss returns -(insertion point + 1): a result of -3 inserts at 2. A hit inserts before
        // the existing equal key.
        int keyIndex = (p < 0) ? -(p + 1) : p;
        keys = ArrayUtil.insertAt(keys, name.getCollationKey(), keyIndex, new CollationKey[keys.length + 1]);
        indexData.addEntryAt(entry, keyIndex);
        index.addEntryAt(entry, keyIndex);
    }

    /**
     * {@inheritDoc}
     */
    public void removeEntry(EntryIndex indexData, ElementKey entry) {

        sync(indexData);
        assert (indexData.matchesIndex(index));
        int p = indexData.indexOf(entry);
        indexData.removeEntryValue(entry);
        index.removeEntryValue(entry);
        if (p < keys.length) {
            keys = ArrayUtil.removeAt(keys, p, new CollationKey[keys.length - 1]);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void replaceEntryPair(EntryIndex indexData, ElementKey oldEntry, ElementKey newEntry) {

        // A replacement keeps its slot, so keys needs no change and no sync.
        indexData.replaceEntry(oldEntry, newEntry);
        index.replaceEntry(oldEntry, newEntry);
    }

}
