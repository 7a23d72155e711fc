package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The transaction manager's cache: one lock box per element key pair. Values missing from it are
 * loaded from the backing store. It keeps which transactions hold which boxes, so that the end of
 * a transaction releases its boxes and a failure reaches the other transactions on the same boxes.
 */
public class EntryCache implements MetaStore {

    private static final Logger log = LoggerFactory.getLogger(EntryCache.class);

    private final MetaStore loader;
    private final HashMap<KeyPair, CacheEntry> entries = new HashMap<>();
    private final LinkedHashMap<Transaction, LinkedHashSet<CacheEntry>> holders = new LinkedHashMap<>();
    private Transaction delegate;

    public EntryCache(MetaStore loader) {
        this.loader = loader;
    }

    MetaStore getLoader() {
        return loader;
    }

    private synchronized CacheEntry entry(KeyPair key) {
        CacheEntry entry = entries.get(key);
        if (entry == null) {
            entry = new CacheEntry(this, key);
            entries.put(key, entry);
        }
        return entry;
    }

    /**
     * The box for the key, created empty if the cache has none, and held by the transaction until
     * it ends. A transaction that has already failed gets no more boxes.
     */
    public CacheEntry getOrCreate(Transaction owner, KeyPair key) throws Prelude {
        if (owner != null && owner.hasFailed()) {
            throw new Prelude(key);
        }
        CacheEntry entry = entry(key);
        if (owner != null) {
            register(owner, entry);
        }
        return entry;
    }

    /**
     * The box for the key, held and locked by the transaction.
     */
    public CacheEntry acquire(Transaction owner, KeyPair key) throws Prelude {
        CacheEntry entry = getOrCreate(owner, key);
        entry.tryLock(false);
        return entry;
    }

    public synchronized CacheEntry peekEntry(KeyPair key) {
        return entries.get(key);
    }

    /** The boxes of the owner's elements. */
    public synchronized List<CacheEntry> entriesOf(ElementKey owner) {
        List<CacheEntry> boxes = new ArrayList<>();
        for (CacheEntry entry : entries.values()) {
            if (entry.getKey().getOwner().equals(owner)) {
                boxes.add(entry);
            }
        }
        return boxes;
    }

    /**
     * Registers a transaction that is about to run; it becomes the delegate that boxes bound
     * outside a lock request are attached to.
     */
    public synchronized void register(Transaction owner) {
        delegate = owner;
        if (!holders.containsKey(owner)) {
            holders.put(owner, new LinkedHashSet<CacheEntry>());
        }
    }

    public void register(Transaction owner, CacheEntry box) {
        synchronized (this) {
            LinkedHashSet<CacheEntry> boxes = holders.get(owner);
            if (boxes == null) {
                boxes = new LinkedHashSet<>();
                holders.put(owner, boxes);
            }
            boxes.add(box);
        }
        box.hold(owner);
    }

    synchronized void unregister(Transaction owner, CacheEntry box) {
        LinkedHashSet<CacheEntry> boxes = holders.get(owner);
        if (boxes != null) {
            boxes.remove(box);
        }
    }

    public synchronized Transaction getDelegate() {
        return delegate;
    }

    void load(final CacheEntry box, ElementProcessor processor) {
        loader.requestMetaAsync(processor, box.getKey(), new ElementListener() {
            @Override
            public void onElementReady(Element2 element) {
                box.loaded(element, null);
            }

            /** A cached copy not known to be current; a write is built on the fetched one. */
            @Override
            public void onElementUpdated(Element2 element) {
            }

            /**
             * A walk takes another account's profile that it can't open as it arrived: it reads the
             * profile's key and the public key of its plain part, as a role change seals to a member.
             */
            @Override
            public void onError(ElementException e) {
                Element2 arrived = e instanceof ElementSuspendedException ? ((ElementSuspendedException) e).getSuspendedElement() : null;
                if (processor instanceof TargetFinder && arrived instanceof GroupRecord && box.getKey().equals(arrived.ownerPointer())) {
                    box.loaded(arrived, null);
                } else {
                    box.loaded(null, e);
                }
            }
        });
    }

    /**
     * Hands the element to the listener once its box is loaded.
     */
    public void requestElement(ElementProcessor processor, KeyPair key, final ElementListener listener) {
        entry(key).requestLock(this, processor, new EntryCallback() {
            @Override
            public void onReady(CacheEntry box) {
                try {
                    listener.onElementReady(box.getValue());
                } catch (ElementException e) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * The end of a transaction: every box it held is released, with the authoritative version of
     * its element if one is given. On a failure the other transactions holding one of those boxes,
     * or one of the changed keys, are told to retry.
     */
    public void reportFailure(ResponseListener tokens, Transaction ended, ServiceException failure, Set<ElementKey> changes,
                              VersionedMeta[] authoritative) {
        LinkedHashSet<CacheEntry> boxes;
        LinkedHashMap<Transaction, LinkedHashSet<CacheEntry>> others;
        synchronized (this) {
            boxes = holders.remove(ended);
            if (delegate == ended) {
                delegate = null;
            }
            others = new LinkedHashMap<>(holders);
        }
        List<KeyPair> failed = new ArrayList<>();
        if (boxes != null) {
            for (CacheEntry box : boxes) {
                box.release(ended, failure, find(authoritative, box.getKey()));
                failed.add(box.getKey());
            }
        }
        if (failure == null) {
            return;
        }
        log.info("transaction {} ended with {}", ended, failure.toString());
        for (Transaction other : others.keySet()) {
            for (CacheEntry box : others.get(other)) {
                if (failed.contains(box.getKey()) || (changes != null && changes.contains(box.getKey().getElement()))) {
                    other.scheduleRetry(failure, box.getKey());
                }
            }
        }
    }

    private static VersionedMeta find(VersionedMeta[] metas, KeyPair key) {
        if (metas != null) {
            for (VersionedMeta meta : metas) {
                if (meta != null && meta.getEntry().equals(key.getElement())) {
                    return meta;
                }
            }
        }
        return null;
    }

    /** The element as held, or as the loader holds it already; nothing is fetched. */
    @Override
    @SneakyThrows
    public Element2 getMeta(KeyPair pair) {
        return entry(pair).peek();
    }

    @Override
    @SneakyThrows
    public Element2 requestMeta(ElementProcessor processor, KeyPair pair) {
        return requestMetaSync(processor, pair, false);
    }

    @Override
    public Element2 requestMetaSync(ElementProcessor processor, KeyPair pair, boolean isCopy) throws ElementException {
        CacheEntry box = entry(pair);
        box.fetch();
        return box.load(processor, this);
    }

    @Override
    public void requestMetaAsync(ElementProcessor processor, KeyPair pair, ElementListener listener) {
        requestElement(processor, pair, listener);
    }

    @Override
    public void requestMetaInto(KeyPair pair, ArrivalGuard guard) {
        loader.requestMetaInto(pair, guard);
    }
}
