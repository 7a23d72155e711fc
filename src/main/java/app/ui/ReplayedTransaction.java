/*
 * Rebuilds a recorded transaction from its footprint for replay. The constructor decodes the
 * target elements, split into arguments and unchanged elements, and the created elements.
 * verifyLocks then binds each element to a cache entry, checks that the target locations still
 * match, installs the created elements and deletes the removed keys. Afterwards the bound entries
 * can be attached to the running transaction, or undone together.
 */
package app.ui;

import java.util.HashMap;

public class ReplayedTransaction implements OperationContext2 {

    private int expectedCount;
    private EntryCache store;
    private Transaction operation;
    private MetaSerializer decoder;
    private HashMap<ElementKey, CacheEntry> bindings;
    private ElementKey[] deletions;

    private Element2[] existing;
    private Element2[] unchanged;
    private Element2[] created;

    private LockRecord[] locks;

    public ReplayedTransaction(MetaSerializer store, Transaction operation, Footprint source, EntryCache cache, int count) {
        this.store = cache;
        this.operation = operation;
        this.decoder = store;
        // Zero means every decoded target element counts as an argument.
        this.expectedCount = count;
        this.locks = source.getLocks();
        bindings = new HashMap<ElementKey, CacheEntry>();
        deletions = source.getDeletionKeys();
        readExisting(source.getTargetBytes());
        readCreated(source.getCreatedBytes());
    }

    private void readExisting(byte[][] list) {
        if (expectedCount == 0) {
            expectedCount = list.length;
        }
        existing = new Element2[expectedCount];
        // For example, five target byte arrays with a count of three give three arguments and two
        // unchanged elements.
        unchanged = new Element2[list.length - expectedCount];
        for (int i = 0; i < list.length; i++) {
            Element2 meta = (Element2) decoder.decode(list[i], 0);
            if (i < expectedCount) {
                existing[i] = meta;
            } else {
                unchanged[i - expectedCount] = meta;
            }
        }
    }

    private void readCreated(byte[][] list) {
        int createdCount = list.length;
        created = new Element2[createdCount];
        for (int i = 0; i < createdCount; i++) {
            created[i] = (Element2) decoder.decode(list[i], 0);
        }
    }

    public void verifyLocks(KeyLocation[] targets) throws ServiceException {
        try {
            // Targets are consumed in order, arguments first and then unchanged elements, so the
            // footprint must list one location per element in that order.
            int offset = 0;
            for (Element2 current : existing) {
                offset = verifyLock(targets, offset, current);
            }
            for (Element2 current : unchanged) {
                offset = verifyLock(targets, offset, current);
            }
            for (Element2 current : created) {
                CacheEntry entry = store.acquire(operation, current.ownerPointer());
                bindings.put(current.getEntry(), entry);
                // Created elements have their metadata cleared and become the entry's value,
                // without any location check.
                current.setMeta((ElementMeta) null);
                entry.setValue(current);
            }
            // Loading happens only after every entry is bound, so references between replayed
            // elements find each other through the CachingResolver.
            for (CacheEntry current : bindings.values()) {
                current.load(null, new CachingResolver(store, bindings));
            }
            for (ElementKey current : deletions) {
                CacheEntry entry = store.acquire(operation, new KeyPair(operation.getEntityKey(), current));
                bindings.put(current, entry);
                entry.delete();
            }
        } catch (ElementsMessage e) {
            throw new AbortException(e);
        } catch (ElementException e) {
            throw new AbortException(e);
        } catch (VersionConflictException e) {
            throw new AbortException(e);
        }
    }

    private int verifyLock(KeyLocation[] targets, int offset, Element2 current) throws VersionConflictException, ElementsMessage, ElementException, ServiceException {
        KeyLocation reference = targets[offset++];
        CacheEntry entry = store.acquire(operation, current.ownerPointer());
        bindings.put(current.getEntry(), entry);
        // For example, with targets [t0, t1], the first call compares against t0 and returns 1 for
        // the next call.
        current.setMeta(entry.create(store));
        KeyLocation key = entry.resolve(current);
        if (!key.matches(reference)) {
            throw new ServiceException("Id " + key + " did not match stored id " + reference);
        }
        return offset;
    }

    @Override
    public Element2[] getPendingItems() {
        return unchanged;
    }

    /**
     * Returns the created elements decoded from the footprint.
     */
    @Override
    public Element2[] getRemovedItems() {
        return created;
    }

    @Override
    public Element2[] getArguments() {
        return existing;
    }

    public LockRecord[] getLocks() {
        return locks;
    }

    public void bindOperation(Transaction operation) {
        for (CacheEntry current : bindings.values()) {
            current.attachTo(operation);
        }
    }

    public void undo() {
        for (CacheEntry current : bindings.values()) {
            current.undo();
        }
    }

    @Override
    public ElementKey[] getLockIds() {
        // Returns the deletion keys.
        return deletions;
    }

    public Element2[] getAllExisting() {
        Element2[] out = new Element2[existing.length + unchanged.length];
        System.arraycopy(existing, 0, out, 0, existing.length);
        // Arguments come first, matching the order in which the targets were verified.
        System.arraycopy(unchanged, 0, out, existing.length, unchanged.length);
        return out;
    }
}
