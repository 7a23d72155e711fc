/*
 * Working view of a transaction over locked cache entries. It holds branched copies of the locked
 * elements and answers lookups from those copies, from newly added elements, from version-checked
 * store reads, or from fallback providers, then writes the results back to the entries. The
 * expected order is construction, optional clean and prepare, work through getMeta and addCreated,
 * then commit, after which toFootprint records the outcome. Each element read from the store is
 * snapshotted on first access, so commit can refuse a run that changed one; any commit failure
 * undoes all touched entries.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class LockedTransaction extends BaseTransaction implements OperationContext, OperationContext2 {
    private EntryCache store;
    private Transaction owner;

    private ArrayList<Element2> addedElements;
    private CacheEntry[] addedBoxes;
    private final Element2[] elements;
    private final int elementCount;
    private CacheEntry[] boxes;
    private KeyLocation[] results;
    private HashMap<ElementKey, LockRecord> locks;
    private HashMap<ElementKey, CacheEntry> deletions;
    private SkippingTask extraSource;
    private ReplacingTask lateSource;

    public LockedTransaction(EntryCache store, Transaction owner, CacheEntry[] boxes, HashMap<ElementKey, LockRecord> locks,
                             SkippingTask extraSource, ReplacingTask lateSource, HashMap<ElementKey, CacheEntry> deletions) {
        this.store = store;
        this.owner = owner;

        // elementCount marks the primary boxes; elements beyond it come from extraSource and are
        // reported by getPendingItems.
        this.elementCount = boxes.length;
        if (extraSource == null) {
            this.boxes = boxes;
        } else {
            // Extra boxes already among the primary ones are skipped; for example, 3 primary and 2
            // extra with one shared give offset 4, and the array is trimmed from 5 to 4.
            this.boxes = new CacheEntry[boxes.length + extraSource.getBoxes().length];
            System.arraycopy(boxes, 0, this.boxes, 0, boxes.length);
            int offset = boxes.length;
            for (CacheEntry box : extraSource.getBoxes()) {
                if (!ArrayUtil.contains(boxes, box)) {
                    this.boxes[offset++] = box;
                }
            }
            if (offset < this.boxes.length) {
                this.boxes = ArrayUtil.resize(this.boxes, new CacheEntry[offset]);
            }
        }
        this.deletions = deletions;
        this.extraSource = extraSource;
        this.lateSource = lateSource;
        if (lateSource != null) {
            if (this.deletions == null) {
                this.deletions = new HashMap<>();
            }

            // Entries replaced by lateSource count as deletions, keyed by element key, so lookups
            // treat them as deleted and commit deletes them.
            for (CacheEntry box : lateSource.getBoxes()) {
                this.deletions.put(box.getKey().getElement(), box);
            }
        }
        this.elements = new Element2[this.boxes.length];
        try {
            for (int i = 0; i < this.boxes.length; i++) {
                // Each element is the branchVersion of its entry's value; commit later resolves
                // the entry with the element found for its key.
                this.elements[i] = (Element2) this.boxes[i].getValue().branchVersion();
            }
        } catch (ElementException e) {
            throw new InvalidTypeException2(e);
        }

        // Remove all locks that were used for elements which are targetted in this task
        for (Element2 e : elements) {
            // The caller's lock map is changed in place: elements held here directly or deleted
            // need no version lock, and what remains goes into the footprint.
            locks.remove(e.getEntry());
        }
        if (this.deletions != null) {
            for (ElementKey k : this.deletions.keySet()) {
                locks.remove(k);
            }
        }

        this.locks = locks;
        this.addedElements = new ArrayList<>();
    }

    /**
     * Fallback sources that getMeta consults in order when a lookup fails; the array stays empty
     * until addResolvers or useStoreAsProvider sets it.
     */
    private @Nonnull MetaStore[] providers = new MetaStore[0];

    @Override
    public void addResolvers(MetaStore... providers) {
        this.providers = providers;
    }

    public void useStoreAsProvider() {
        this.providers = new MetaStore[]{store};
    }

    @Override
    public Element2 getMeta(KeyPair key) {
        try {
            try {
                // declares the checked exceptions handled below
                return lookup(key);
            } catch (ElementDeletedException e) {
                throw e;
            } catch (ElementException e) {
                ElementException failure = e;
                for (MetaStore provider : providers) {
                    try {
                        // A provider's result is snapshotted too, so commit also checks that it
                        // was not changed.
                        return remember(provider.getMeta(key));
                    } catch (ElementException providerFailure) {
                        failure = providerFailure;
                    }
                }
                throw failure;
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions pass through unwrapped although getMeta declares
            // none.
            throw rethrow(t);
        }
    }

    private @Nonnull Map<KeyPair, byte[]> savedBytes = new HashMap<>();
    private @Nonnull Map<KeyPair, Element2> savedElements = new HashMap<>();

    private byte[] serialize(Element2 message) {
        // The serialized form is used to compare snapshots and is written into a buffer with a
        // fixed capacity of 1000000 bytes.
        ByteBuffer buf = ByteBuffer.allocate(1000000);
        message.toBytes(buf);
        buf.flip();
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        return bytes;
    }

    public Element2 remember(Element2 result) {
        // Only the first sight of an element is snapshotted, so commit compares against the state
        // it had when first read; the stored Throwable records where that read happened.
        if (!savedElements.containsKey(result.ownerPointer())) {
            savedBytes.put(result.ownerPointer(), serialize(result));
            savedElements.put(result.ownerPointer(), result);

            List<Throwable> currentList = savedStacks.get(result.ownerPointer());
            if (currentList == null) {
                currentList = new ArrayList<>();
                savedStacks.put(result.ownerPointer(), currentList);
            }
            currentList.add(new Throwable());
        }
        return result;
    }

    /**
     * Search order is branched targets, then added elements, then the deletion checks, then the
     * lock map; a locked element is read from the store only if its version matches the recorded
     * lock, otherwise an Envelope carrying its slot and nonce is thrown.
     */
    public Element2 lookup(final KeyPair key) {
        try {
            for (Element2 entry : this.elements) {
                if (entry.ownerPointer().equals(key)) {
                    return entry;
                }
            }
            for (Element2 entry : this.addedElements) {
                if (entry.ownerPointer().equals(key)) {
                    return entry;
                }
            }
            if ((deletions != null && deletions.containsKey(key.getElement())) ||
                (extraSource != null && extraSource.isDeleted(key.getElement())) ||
                (lateSource != null && lateSource.isDeleted(key.getElement()))) {
                throw new ElementDeletedException(key);
            }
            final LockRecord locked = locks.get(key.getElement());
            if (locked == null) {
                throw new ElementNotInCacheException(key);
            }
            final Element2 result = store.getMeta(key);
            if (result.getVersionId().equals(locked)) {
                return remember(result);
            } else {
                throw new Envelope(key, new ElementsMessage(key.getElement(), result.getSlot(), result.getNonce()));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void clean() throws ElementException {
        if (extraSource != null) {
            // Only the first elementCount elements are passed on, so the pending extras are left
            // out.
            extraSource.applyAll(elements, elementCount, this);
        }
        if (lateSource != null) {
            lateSource.replaceAll(this);
        }
    }

    /** Readies every element of this transaction for reading through it. */
    public void prepare() throws ElementException {
        for (Element2 element : elements) {
            element.prepare(this);
        }
    }

    @Override
    public void addCreated(final Element2 created) {
        assert created != null;
        addedElements.add(created);
    }

    public void commit() throws ServiceException {
        try {
            // Added elements get their own entries and are unlocked and made roots before being
            // stored; addedBoxes fills as it goes, so undo skips the null slots a mid-loop failure
            // leaves.
            addedBoxes = new CacheEntry[addedElements.size()];
            for (int i = 0; i < addedElements.size(); i++) {
                Element2 e = addedElements.get(i);
                CacheEntry box = store.getOrCreate(owner, e.ownerPointer());
                e.unlock(null);
                e.makeRoot();
                box.setValue(e);
                addedBoxes[i] = box;
            }
            results = new KeyLocation[elements.length];
            for (int i = 0; i < boxes.length; i++) {
                CacheEntry box = boxes[i];
                // Each result comes from resolving the entry with the element getMeta finds for
                // its key; results line up with boxes by index.
                results[i] = box.resolve(getMeta(box.getKey()));
            }
            if (deletions != null) {
                for (CacheEntry box : deletions.values()) {
                    box.delete();
                }
            }

            // Any remembered store element whose bytes now differ from its snapshot fails the
            // commit, listing where each such element was first read.
            Map<Element2, List<Throwable>> violatedChanges = new HashMap<>();
            for (Element2 entry : savedElements.values()) {
                if (!Arrays.equals(serialize(entry), savedBytes.get(entry.ownerPointer()))) {
                    violatedChanges.put(entry, savedStacks.get(entry.ownerPointer()));
                }
            }
            if (violatedChanges.size() > 0) {
                throw new ModifiedElementsException(violatedChanges);
            }

            // Entries are attached to the owner only after every check has passed; before that,
            // undo can still restore them.
            attach(owner);
        } catch (Exception e) {
            // Any failure, including a modification violation, undoes added, target and deleted
            // entries alike and surfaces as a ServiceException.
            undo();
            throw new ServiceException(e);
        }
    }

    private void attach(Transaction owner) {
        for (CacheEntry entry : addedBoxes) {
            entry.attachTo(owner);
        }
        for (CacheEntry entry : boxes) {
            entry.attachTo(owner);
        }
        if (deletions != null) {
            for (CacheEntry entry : deletions.values()) {
                entry.attachTo(owner);
            }
        }
    }

    private void undo() {
        for (CacheEntry entry : addedBoxes) {
            if (entry != null) {
                entry.undo();
            }
        }
        for (CacheEntry entry : boxes) {
            entry.undo();
        }
        if (deletions != null) {
            for (CacheEntry entry : deletions.values()) {
                entry.undo();
            }
        }
    }

    public TransactionRecord toFootprint(final short command) {
        // Lock records still in the map, those not covered by targets or deletions, go into the
        // record together with the results from commit.
        ElementKey[] delKeys = (deletions == null) ? new ElementKey[0] : deletions.keySet().toArray(
            new ElementKey[deletions.size()]);
        TransactionRecord footprint = new TransactionRecord(command, owner.getEntityKey(), addedElements, elements,
                                                    results, delKeys, locks.values());
        return footprint;
    }

    @Override
    public Element2[] getArguments() {
        // With no pending extras the internal array is returned as is; otherwise a copy of the
        // first elementCount entries is made.
        if (this.elements.length == this.elementCount) {
            return this.elements;
        }
        final Element2[] result = new Element2[this.elementCount];
        System.arraycopy(this.elements, 0, result, 0, this.elementCount);
        return result;
    }

    public int getElementCount() {
        return elementCount;
    }

    @Override
    public Element2[] getRemovedItems() {
        return addedElements.toArray(new Element2[addedElements.size()]);
    }

    @Override
    public Element2[] getPendingItems() {
        Element2[] pending = new Element2[this.elements.length - this.elementCount];
        System.arraycopy(this.elements, this.elementCount, pending, 0, pending.length);
        return pending;
    }

    @Override
    public ElementKey[] getLockIds() {
        if (deletions == null) return null;
        return deletions.keySet().toArray(new ElementKey[deletions.size()]);
    }

    private @Nonnull
    Map<KeyPair, List<Throwable>> savedStacks;

    {
        savedStacks = new HashMap<>();
    }

    /**
     * A generic cast lets any throwable, checked or not, be thrown without wrapping or declaring
     * it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {throw (T) t;}
}
