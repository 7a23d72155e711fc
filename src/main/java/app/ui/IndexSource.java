package app.ui;

import java.util.Collection;

/**
 * A source of indexing information for the entries of an {@link EntryIndex}.
 */
public interface IndexSource {

    /**
     * Returns the first set of requests to resolve for retrieving indexing data.
     *
     * @return the first set of requests to resolve
     */
    Collection<ElementKey> firstBatch();

    /**
     * Gets called each time another element was received to track the source's indexing progress.
     *
     * @param indexRecord the index record as it has just been loaded
     * @return the next requests
     */
    Collection<ElementKey> onUpdated(IndexRecord indexRecord);

    /**
     * Method mirroring {@link #onUpdated(IndexRecord)} for error handling.
     *
     * @param exc the exception that occurred
     * @return the next requests
     * @throws ElementException to indicate a fatal error condition
     */
    Collection<ElementKey> onError(ElementException exc) throws ElementException;

    /**
     * Finds the first matching entry in the given index.
     *
     * @param index the index to search
     * @return the entry found
     */
    ElementKey findFirst(EntryIndex index);

}
