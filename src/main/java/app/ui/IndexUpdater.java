package app.ui;

import java.util.Collection;

/**
 * Maintains an index over the entries of an {@link EntryIndex} and applies changes to it.
 */
public interface IndexUpdater {

    /**
     * Returns the first batch of entries whose indexing data needs to be retrieved.
     *
     * @return the entries to retrieve, or {@code null} if there are no remaining entries to be retrieved
     */
    Collection<ElementKey> firstBatch();

    /**
     * Gets called whenever indexing data for a requested entry has been received.
     *
     * @param indexRecord the gathered indexing data
     * @return the next batch of entries to retrieve, or {@code null} if none is due yet
     */
    Collection<ElementKey> onUpdated(IndexRecord indexRecord);

    /**
     * Finds an index entry referring to the element indicated by the given filename.
     *
     * @param indexData the index data of the parent
     * @param name      the filename
     * @return the entry matching the given criteria, or <code>null</code> if it has not been found
     */
    ElementKey findEntry(EntryIndex indexData, FileName name);

    /**
     * Inserts the given keyed entry into the given index data and the local copy.
     *
     * @param indexData the index data of the parent
     * @param name      the filename of the entry
     * @param entry     the {@link ElementKey} associated with the name given
     */
    void insertKeyed(EntryIndex indexData, FileName name, ElementKey entry);

    /**
     * Removes the given entry from the given index data and the local copy.
     *
     * @param indexData to index data of the parent
     * @param entry     the entry to remove
     */
    void removeEntry(EntryIndex indexData, ElementKey entry);

    /**
     * Replaces an entry with another in the given index data and the local copy.
     *
     * @param indexData the index data of the parent
     * @param oldEntry  the old entry to drop
     * @param newEntry  the new entry to add
     */
    void replaceEntryPair(EntryIndex indexData, ElementKey oldEntry, ElementKey newEntry);

}
