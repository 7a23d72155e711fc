/*
 * Keeps the current metadata element for each KeyPair in an in-memory ElementMap over a persistent
 * disk cache, next to a StampStore of stamps. putMeta decides which of two versions of an element
 * stays cached, comparing slots and linking the two into a version chain. requestMetaInto is the
 * core request path. Under the manager's lock it reads the cache and asks the ElementFetchManager
 * for a pending fetch. Outside the lock it either hands the cached element to the ArrivalGuard or
 * starts the fetch. The blocking and callback request methods wrap their targets in an
 * ArrivalGuard and funnel into requestMetaInto.
 */
package app.ui;

import java.io.File;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaManager implements MetaStore {

    private static final Logger log = LoggerFactory.getLogger(MetaManager.class);

    private final ElementMap metaCache;
    private final TaskDispatcher executor;
    private final ElementFetchManager requestHandler;
    private final StampStore diskStore;

    /**
     * Builds the disk cache under dirPath as "MetaC", with MetaKeyCodec for keys and the
     * serializer for values, starts its compaction on executor, and puts the in-memory map over
     * it. The scheduler argument, not executor, is what fetch requests later run on.
     */
    public MetaManager(TaskExecutor executor, KeyListener2 listener, File dirPath, TaskDispatcher scheduler, MetaSerializer context, int bufferSize) throws InterruptedException, CacheLockException {
        PersistentCache diskCache = new PersistentCache(new LoggingErrorHandler2(), dirPath, "MetaC", new MetaKeyCodec(), context);
        CompactionTask.start(executor, diskCache);
        metaCache = new ElementMap(diskCache);
        diskStore = new StampStore(executor, listener, scheduler, dirPath, bufferSize);
        this.executor = scheduler;
        requestHandler = new ElementFetchManager(diskStore, context);
    }

    public void addListener(ResultCallback handler) {
        requestHandler.setScheduler(handler);
    }

    /**
     * Merges a writeable element into the cache and returns whichever element ends up cached for
     * its pair. Example: with slot 5 cached, an incoming slot 4 is dropped and the cached one
     * returned. An incoming slot 6 replaces it, takes the old element's readable contents, and
     * links the old element into its chain.
     */
    public synchronized Element2 putMeta(Element2 meta) {
        assert meta.isWriteable() : meta;
        KeyPair pair = meta.ownerPointer();
        Element2 current = metaCache.fetchElement(pair);

        // Nothing is cached yet, so the element is stored as is. insertSuccessor with null only
        // makes the node its own predecessor, which makes it a root.
        if (current == null) {
            metaCache.putElement(pair, meta);
            Element2 latest = current;
            meta.insertSuccessor(latest);
            return meta;
        }

        // The cached element stays when its slot is at least as high. The exception is an
        // ExtensionMarker with an equal slot, which falls through and replaces it. Example: cached
        // 3 and incoming ExtensionMarker 3 gives a replacement; cached 3 and incoming plain 3
        // keeps the cached one.
        if (current.getSlot() >= meta.getSlot() &&
                (!(meta instanceof ExtensionMarker) || current.getSlot() != meta.getSlot())) {
            // An equal slot is treated as the same version, so the nonces must match. An
            // unreadable cached copy is filled from a readable incoming one. A failure there is
            // ignored and the cached copy is returned unchanged.
            if (current.getSlot() == meta.getSlot()) {
                assert current.getNonce() == meta.getNonce();
                if (!current.isReadable() && meta.isReadable()) {
                    try {
                        current.assignFromIfUnreadable(meta);
                    } catch (ElementException ignore) {
                    }
                }
                return current;
            }
            return current;
        }

        Element2 predecessor = current;
        // The replacement inherits readable contents from the element it displaces. A failure here
        // leaves the replacement as it was given.
        if (predecessor.isReadable()) {
            try {
                meta.assignFromIfUnreadable(predecessor);
            } catch (ElementException ignore) {
            }
        }
        meta.insertSuccessor(predecessor);
        metaCache.putElement(pair, meta);
        return meta;
    }

    /**
     * For each stamp entry, drops the cached element for (key, entry.element) when its slot is at
     * or above the entry's stamp. Example: cached slot 7 with stamp 5 is removed; cached slot 4
     * with stamp 5 stays.
     */
    public synchronized void evictStale(ElementKey key, StampEntry[] latest) {
        for (int i = 0; i < latest.length; ++i) {
            KeyPair pair = new KeyPair(key, latest[i].element);
            Element2 existing = metaCache.fetchElement(pair);
            if (existing != null && existing.getSlot() >= latest[i].stamp) {
                metaCache.remove(pair);
            }
        }
    }

    /**
     * Reads with getCached rather than fetchElement and throws on a miss. It returns the cached
     * element's peer, not the element itself.
     */
    public Element2 loadMeta(KeyPair pair) throws ElementDeletedException, ElementNotInCacheException {

        Element2 meta = (Element2) metaCache.getCached(pair);
        if (meta == null)
            throw new ElementNotInCacheException(pair);

        return meta.getPeer();
    }

    @Override
    @SneakyThrows
    public Element2 getMeta(KeyPair pair) {
        diskStore.getValue(pair);
        Element2 meta = metaCache.fetchElement(pair);
        if (meta == null)
            throw new ElementNotInCacheException(pair);

        // A null processor makes ensureReadable decrypt synchronously on the calling thread.
        ensureReadable(null, meta);
        return meta;
    }

    /**
     * Leaves readable elements alone. Otherwise it decrypts either directly or through the given
     * processor, and the element must be readable afterwards.
     */
    private void ensureReadable(ElementProcessor processor, Element2 meta) throws ElementSuspendedException {
        if (!meta.isReadable()) {
            if (processor == null) {
                meta.decryptNow();
            } else {
                processor.process(meta);
            }
            assert meta.isReadable();
        }
    }

    @Override
    @SneakyThrows
    public Element2 requestMeta(ElementProcessor processor, KeyPair pair) {
        // Blocking form. The guard reports into an ElementFuture whose getResult supplies the
        // outcome, and @SneakyThrows passes on any checked failure undeclared.
        ElementFuture future = new ElementFuture(pair);
        requestMetaInto(pair, new ArrivalGuard(processor, future));
        return future.getResult();
    }

    @Override
    public void requestMetaAsync(ElementProcessor processor, KeyPair pair, ElementListener callback) {
        requestMetaInto(pair, new ArrivalGuard(processor, callback));
    }

    @Override
    public Element2 requestMetaSync(ElementProcessor processor, KeyPair pair, boolean flag) throws ElementException {
        // Like requestMetaAsync, but waits on a BlockingResult built with the flag. awaitResult
        // returns the element or throws the ElementException it received.
        BlockingResult future = new BlockingResult(flag);
        requestMetaAsync(processor, pair, future);
        return future.awaitResult();
    }

    @Override
    public void requestMetaInto(KeyPair pair, ArrivalGuard guard) {
        assert guard != null;

        Element2 meta = null;

        try {
            ElementFetch request = null;
            // The cache read and the fetch lookup share one lock with putMeta and evictStale, so
            // the cached element can't change between them. Guard callbacks all run after the lock
            // is released.
            synchronized (this) {
                try {
                    log.debug("Try to request meta " + pair);
                    meta = metaCache.fetchElement(pair);
                    request = requestHandler.getOrCreateFetch(pair, meta);
                    log.debug("Request for " + pair + " created : " + request + " meta : " + meta);
                } catch (ElementReceptionFailedException e) {
                    if (meta == null)
                        throw e;
                }
            }

            // No fetch is needed, so the cached element is delivered directly.
            if (request == null) {
                assert meta != null;
                dispatchMeta(meta, guard);
            } else {

                try {
                    // Any cached element is offered to the guard as an interim update before the
                    // fetch starts.
                    deliverExisting(meta, guard);
                    log.debug("Processing request for " + pair);
                    request.request(executor, guard);
                } catch (FetchCompletedException e) {
                    meta = e.getElement();
                    if (meta == null)
                        guard.onError(e.getError());
                    else
                        dispatchMeta(putMeta(meta), guard);
                } finally {
                    log.debug("Request processed " + pair + " meta obtained :" + meta);
                }
            }

        } catch (ElementDeletedException e) {
            guard.onError(e);
        } catch (ElementReceptionFailedException e) {
            guard.onError(e);
        }
    }

    /**
     * Has three outcomes. A readable element is delivered at once. If the guard is still ready,
     * decryption is requested with the guard as its callback. Otherwise the guard is closed.
     */
    private void dispatchMeta(Element2 meta, ArrivalGuard guard) {

        if (guard.tryRead(meta)) {
            guard.onElementReady(meta);
        } else if (guard.isReady()) {
            meta.requestDecrypt(guard);
        } else {
            guard.onClose();
        }
    }

    /**
     * Unlike dispatchMeta, it reports through onElementUpdated and decrypts synchronously. It does
     * nothing when the guard is not ready and swallows ElementException, so the caller still
     * starts the fetch.
     */
    private void deliverExisting(Element2 existing, ArrivalGuard guard) {
        try {
            if (existing != null) {
                if (guard.tryRead(existing)) {
                    guard.onElementUpdated(existing);
                } else if (guard.isReady()) {
                    existing.decryptNow();
                    guard.onElementUpdated(existing);
                }
            }
        } catch (ElementException ignore) {
        }
    }

    /**
     * Stores no timeout; it only passes the value to the fetch manager's awaitFetchCount and can
     * be interrupted there.
     */
    public void setRequestTimeout(int timeout) throws InterruptedException {
        requestHandler.awaitFetchCount(timeout);
    }

    /**
     * Removes the pair's stamp entry. If an element is cached, it links a FailedMeta carrying an
     * ElementDeletedException for the pair in as that element's predecessor.
     */
    public void markFailed(KeyPair pair) {
        diskStore.remove(pair);
        Element2 meta = (Element2) metaCache.getCached(pair);
        if (meta != null) {
            meta.setPredecessor(new FailedMeta(new ElementDeletedException(pair)));
        }
    }

    /** Drops the cached element the owner key names itself. */
    public void delete(ElementKey owner) {
        metaCache.remove(new KeyPair(owner, owner));
    }

    /**
     * Stores the latest stamps for key in the stamp store. evictStale is what drops cached
     * elements against such stamps.
     */
    public void purgeMeta(ElementKey key, StampEntry[] latest) {
        diskStore.put(key, latest);
    }

    public void dispose() {
        metaCache.close();
        diskStore.dispose();
    }

    public StampStore getDiskStore() {
        return diskStore;
    }
}
