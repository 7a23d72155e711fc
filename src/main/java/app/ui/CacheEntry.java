package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * The lock box of one element in the entry cache: its current value (or the failure of its load),
 * whether it is locked and resolved, the transactions holding it, and the state a failed write
 * returns to on undo.
 */
public class CacheEntry {

    private final EntryCache cache;
    private final KeyPair key;

    private Element2 value;
    private ElementException failure;
    private boolean loaded;
    private boolean loading;
    private boolean deleted;
    private final List<EntryCallback> waiting = new ArrayList<>();

    private boolean locked;
    private boolean resolved;
    private final Set<Transaction> owners = new HashSet<>();

    private boolean saved;
    private Element2 savedValue;
    private boolean savedLoaded;
    private boolean savedDeleted;

    CacheEntry(EntryCache cache, KeyPair key) {
        this.cache = cache;
        this.key = key;
    }

    public KeyPair getKey() {
        return key;
    }

    /**
     * Calls back once the value is loaded, at once when it already is. The first request starts
     * the load from the cache's store.
     */
    public void requestLock(EntryCache store, ElementProcessor finder, EntryCallback callback) {
        boolean ready;
        boolean load = false;
        synchronized (this) {
            ready = loaded;
            if (!ready) {
                waiting.add(callback);
                load = !loading;
                loading = true;
            }
        }
        if (ready) {
            callback.onReady(this);
        } else if (load) {
            store.load(this, finder);
        }
    }

    /**
     * Sets the loaded value or failure and answers the waiting requests. A value arriving for a
     * box that a transaction holds, or that holds a write not yet bound, does not replace the
     * value held.
     */
    void loaded(Element2 element, ElementException error) {
        List<EntryCallback> ready;
        synchronized (this) {
            loading = false;
            if (!loaded || (owners.isEmpty() && !saved)) {
                value = element;
                failure = error;
                deleted = false;
                // An element that could not be unlocked is loaded again at its next request: its
                // key may arrive meanwhile, as a friendship taken up brings the friend's.
                loaded = !(error instanceof ElementSuspendedException);
            }
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (EntryCallback callback : ready) {
            callback.onReady(this);
        }
    }

    /**
     * Loads the value from the store on the calling thread unless it is loaded, then returns it.
     */
    Element2 fetch() throws ElementException {
        boolean load;
        synchronized (this) {
            load = !loaded;
        }
        if (load) {
            try {
                loaded(cache.getLoader().requestMetaSync(null, key, false), null);
            } catch (ElementException e) {
                loaded(null, e);
            }
        }
        return getValue();
    }

    /**
     * The value, loaded from what the cache's store holds already unless it is loaded; no fetch
     * is sent, so an element the store does not hold is answered with the value held, if any,
     * and else fails with ElementNotInCacheException.
     */
    Element2 peek() throws ElementException {
        boolean load;
        synchronized (this) {
            load = !loaded;
        }
        if (load) {
            try {
                loaded(cache.getLoader().getMeta(key), null);
            } catch (ElementNotInCacheException e) {
                synchronized (this) {
                    if (value == null) {
                        throw e;
                    }
                }
            }
        }
        return getValue();
    }

    /**
     * Locks the box; resolving also marks it resolved. True if this call took the lock.
     */
    public synchronized boolean tryLock(boolean resolving) {
        boolean taken = !locked;
        locked = true;
        if (resolving) {
            resolved = true;
        }
        return taken;
    }

    public synchronized void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public synchronized boolean isResolved() {
        return resolved;
    }

    public synchronized Element2 getValue() throws ElementException {
        if (failure != null) {
            throw failure;
        }
        if (deleted) {
            throw new ElementDeletedException(key);
        }
        if (value == null) {
            throw new ElementNotInCacheException(key);
        }
        return value;
    }

    /**
     * Puts a new element into the box; undo returns the box to what it held before.
     */
    public synchronized void setValue(Element2 element) {
        save();
        value = element;
        failure = null;
        deleted = false;
        loaded = true;
    }

    /**
     * Writes a new version of the element into the box. The version must follow the one held
     * (or be a first version); the returned location names both versions.
     */
    public KeyLocation resolve(Element2 element) throws VersionConflictException, ElementsMessage, ElementException {
        Element2 current;
        try {
            current = fetch();
        } catch (ElementNotInCacheException | ElementDeletedException e) {
            current = null;
        }
        synchronized (this) {
            KeyLocation location = element.mergeCheck(current);
            setValue(element);
            return location;
        }
    }

    public synchronized void delete() {
        save();
        value = null;
        failure = null;
        deleted = true;
        loaded = true;
    }

    public synchronized ElementMeta create(EntryCache store) {
        return new ElementMeta(key, store);
    }

    /**
     * Makes the value readable: the session processes it if it accepts the key, else it is
     * decrypted through the resolver.
     */
    @SneakyThrows
    public Element2 load(ElementProcessor session, MetaStore resolver) {
        Element2 element = getValue();
        if (!element.isReadable()) {
            if (session != null && session.accepts(element.getElementKey())) {
                session.process(element);
            }
            if (!element.isReadable()) {
                element.decryptWith(resolver);
            }
        }
        return element;
    }

    /**
     * Binds the box to the transaction that wrote it; the write is no longer undone.
     */
    public void attachTo(Transaction owner) {
        cache.register(owner, this);
        synchronized (this) {
            saved = false;
            savedValue = null;
        }
    }

    synchronized void hold(Transaction owner) {
        owners.add(owner);
    }

    public synchronized void undo() {
        if (saved) {
            value = savedValue;
            loaded = savedLoaded;
            deleted = savedDeleted;
            failure = null;
            saved = false;
            savedValue = null;
        }
    }

    /**
     * The transaction lets go of the box. An authoritative version replaces the value; after a
     * failure the value is loaded again on the next request. The lock ends with the last holder.
     */
    public void release(Transaction owner, ServiceException failure, VersionedMeta authoritative) {
        cache.unregister(owner, this);
        synchronized (this) {
            owners.remove(owner);
            if (authoritative instanceof Element2) {
                value = (Element2) authoritative;
                this.failure = null;
                deleted = false;
                loaded = true;
            } else if (failure != null && !loading) {
                this.failure = null;
                loaded = false;
            }
            if (owners.isEmpty()) {
                locked = false;
                resolved = false;
                // A profile a walk took unopened is loaded again at its next request, as a failed unlock is.
                loaded &= !(value instanceof GroupRecord) || value.isReadable();
            }
        }
    }

    private void save() {
        if (!saved) {
            savedValue = value;
            savedLoaded = loaded;
            savedDeleted = deleted;
            saved = true;
        }
    }

    @Override
    public String toString() {
        return "CacheEntry " + key + (locked ? " locked" : "") + (deleted ? " deleted" : "");
    }
}
