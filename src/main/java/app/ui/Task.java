/*
 * Locks a fixed list of keys under one owner key and counts outstanding callbacks in pending,
 * which starts at the number of keys. open requests a lock on each key's entry with this task as
 * callback; each callback locks the entry, processes it unless a failure is already stored, and
 * lowers pending. isReady throws the stored failure, otherwise reports whether pending has reached
 * zero. Subclasses raise pending for their own follow-up requests and hook into process and
 * onFailure.
 */
package app.ui;

import java.util.HashMap;

public class Task implements EntryCallback {
    protected EntryCache store;
    protected Transaction owner;
    protected int pending;

    private ElementKey[] keys;
    private final ElementKey ownerKey;
    private CacheEntry[] boxes;
    protected HashMap<ElementKey, LockRecord> locks;
    private ServiceException failure;

    public Task(Transaction owner, EntryCache store, ElementKey ownerKey, ElementKey[] keys) {
        // With assertions on, duplicate keys are rejected, so each key maps to one box.
        for (int i = 0; i < keys.length; ++i) {
            for (int j = 0; j < keys.length; ++j)
                if (i != j && !assertionsOff && keys[i].equals(keys[j])) throw new AssertionError();
        }
        this.owner = owner;
        this.keys = keys;
        this.store = store;
        this.ownerKey = ownerKey;
        this.locks = new HashMap<>();
        this.pending = this.keys.length;
    }

    void addLock(final LockRecord entry) {
        // Locks are keyed by lock id; a second, different record for the same id fails the task,
        // while an equal one is accepted.
        final LockRecord old = this.locks.put(entry.getLockId(), entry);
        if ((old != null) && !old.equals(entry)) {
            this.setFailure(new ServiceException(entry + ", " + old));
        }
    }

    public void open(Transaction transaction) throws Prelude {
        this.boxes = new CacheEntry[this.keys.length];
        // Boxes are filled in key order, index 0 first, so boxes[i] belongs to keys[i].
        for (int i = this.keys.length; i > 0; --i) {
            int index = this.keys.length - i;
            CacheEntry box = store.getOrCreate(transaction, new KeyPair(this.ownerKey, this.keys[index]));
            boxes[index] = box;
            box.requestLock(store, null, this);
        }
    }

    @Override
    public final void onReady(CacheEntry box) {
        try {
            // The entry is locked before the failure check, so it stays held even when processing
            // is skipped.
            box.tryLock(true);
            if (this.failure == null) {
                try {
                    this.process(box, box.getValue());
                } catch (final ElementException e) {
                    onFailure(e);
                }
            }
        } finally {
            --this.pending;
        }
    }

    protected void process(CacheEntry box, Element2 value) {}

    protected void onFailure(ElementException e) {
        setFailure(new ServiceException(e));
    }

    protected final void setFailure(ServiceException f) {
        this.failure = f;
    }

    public synchronized boolean isReady() throws ServiceException {
        if (this.failure != null) {
            throw this.failure;
        }
        return this.pending == 0;
    }

    public CacheEntry[] getBoxes() {
        return this.boxes;
    }

    public ElementKey getOwnerKey() {
        return ownerKey;
    }

    public ElementKey[] getKeys() {
        return this.keys;
    }

    public void removeKey(ElementKey key) {
        int index = ArrayUtil.indexOf(this.keys, key);
        // The key and its box are removed at the same index, and the box is released, which keeps
        // both arrays aligned.
        this.keys = ArrayUtil.removeAt(this.keys, index, new ElementKey[this.keys.length - 1]);
        boxes[index].release(this.owner, null, null);
        this.boxes = ArrayUtil.removeAt(this.boxes, index, new CacheEntry[this.keys.length]);
    }

    private static final boolean assertionsOff = !Task.class.desiredAssertionStatus();
}
