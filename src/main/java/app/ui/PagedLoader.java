/*
 * Builds a flat, growing list of cache keys from remote page requests and local result lists, and
 * serves it in pages of pageSize. Each loadMore call consumes one queued source. Remote requests
 * come first, and each answered one queues its successor at the front. Local lists are used only
 * once the remote queue is empty. Elements or chunks below minSize contribute no keys.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class PagedLoader {
    final int pageSize;
    final long minSize;
    /**
     * Every key loaded so far, in load order. Page n covers indices n*pageSize up to, but not
     * including, (n+1)*pageSize.
     */
    private final ArrayList<CacheKey> pages;
    final AccessProvider config;
    /**
     * Pending remote requests. Because each answer pushes its successor to the front, remote pages
     * are drained in sequence.
     */
    final LinkedList<PageRequest> remotePages;
    final LinkedList<LazyResultList> localPages;

    public PagedLoader(GroupModel source, CacheSession groupManager, long minSize, int pageSize) {
        this.config = source.getFilter();
        this.pageSize = pageSize;
        this.minSize = minSize;
        this.pages = new ArrayList<>();
        remotePages = new LinkedList<>();
        localPages = new LinkedList<>();
        localPages.add(new LazyResultList(this, new ReplyDispatcher(Network.getInstance())));
        // A local list is always queued, but a remote request is queued only when minSize is at
        // most 300000.
        if (minSize <= 300000)
            remotePages.add(new PageRequest(this, groupManager.ensureStorage()));
    }

    /**
     * startIndex is a page number. For example, with pageSize 20 and startIndex 2, keys are loaded
     * up to 60, then indices 40 to 59 are copied. The page is shorter if fewer keys exist.
     */
    public ArrayList<CacheKey> getPage(int startIndex) throws SerializableException {
        ArrayList<CacheKey> page = new ArrayList<>(pageSize);
        loadUntil(startIndex);
        for (int currentIndex = pageSize * startIndex; ; currentIndex++) {
            if (page.size() >= pageSize)
                break;
            if (currentIndex >= pages.size())
                break;
            page.add(pages.get(currentIndex));
        }
        return page;
    }

    private synchronized void loadUntil(int index) throws SerializableException {
        // This is the key count needed to fill page index, for example 60 for page 2 at pageSize
        // 20. The loop stops as soon as a loadMore call adds no keys.
        int startIndex = (index + 1) * pageSize;
        while (pages.size() < startIndex && loadMore().size() > 0)
            ;
    }

    public ArrayList<CacheKey> loadMore() throws SerializableException {
        ArrayList<CacheKey> keys = new ArrayList<>();
        // getPageItems sends the request if it has not been sent yet, then returns its elements.
        if (remotePages.size() > 0) {
            KeyedElements[] loadedItems = remotePages.removeFirst().getPageItems();
            for (KeyedElements item : loadedItems) {
                // Elements smaller than minSize are skipped whole.
                if (item.getSize() >= minSize) {
                    KeyPair[] decodedEntries = item.getElements();
                    for (KeyPair decodedEntry : decodedEntries) {
                        // Each key holds the element's full decoded array, its own entry and the
                        // element header.
                        CacheKey key = new CacheKey(decodedEntries, decodedEntry, item.getHeader());
                        pages.add(key);
                        keys.add(key);
                    }
                }
            }
        } else if (localPages.size() > 0) {
            Chunk[] chunks = localPages.removeFirst().getChunks();
            for (int index = 0; index < chunks.length; index++) {
                Chunk chunk = chunks[index];
                if (chunk.getSize() >= minSize) {
                    // Decoded once per chunk and shared by every key of that chunk, while each key
                    // also decodes its own region separately.
                    KeyPair[] decodedEntries = toEntries(chunk.getRegions());
                    for (ObjectKeyPair region : chunk.getRegions()) {
                        ChunkRefContent header = new ChunkRefContent(chunk.getHeader(), chunk.getSize(), region);
                        CacheKey key = new CacheKey(decodedEntries, BlobTransaction.decode(region.getTarget().getData()), header);
                        pages.add(key);
                        keys.add(key);
                    }
                }
            }
        }
        return keys;
    }

    public KeyPair[] toEntries(ObjectKeyPair[] regions) {
        KeyPair[] keys = new KeyPair[regions.length];
        for (int index = 0; index < keys.length; index++) {
            keys[index] = BlobTransaction.decode(regions[index].getTarget().getData());
        }
        return keys;
    }

    public int getPageCount() {
        // Integer division plus one, so 40 keys at pageSize 20 give 3, and 0 keys give 1.
        return pages.size() / pageSize + 1;
    }

    public boolean hasMore() {
        return remotePages.size() > 0 || localPages.size() > 0;
    }

    public void clear() {
        pages.clear();
    }

    /**
     * Removing cancelled keys shifts every later key to a lower page position. Returns whether any
     * key remains.
     */
    public boolean removeExpired() {
        Iterator<CacheKey> iterator = pages.iterator();
        while (iterator.hasNext()) {
            CacheKey next = iterator.next();
            if (next.isCancelled())
                iterator.remove();
        }

        return pages.size() > 0;
    }

}
