/*
 * Transaction record in two forms: built from live data for writing, or read from bytes as a
 * footprint that restore turns into a ReplayedTransaction before copying the results back into the
 * fields. Once the fields are set, getAffectedKeys and hasTarget read them, remapIds registers the
 * elements with a MetaManager, and toBytes writes the layout.
 */
package app.ui;

import gnu.trove.set.hash.THashSet;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class TransactionRecord {

    private short type;
    private ElementKey owner;
    private Element2[] created;
    private Element2[] existing;
    private KeyLocation[] targets;
    private ElementKey[] deletions;
    private LockRecord[] locks;
    private Footprint source;

    public TransactionRecord(ByteBuffer buffer) {
        // Only the footprint is read; the owner, the targets and the element arrays stay null
        // until restore.
        source = Footprint.read(buffer);
    }

    public TransactionRecord(short type, ElementKey owner, ArrayList<Element2> created, Element2[] existing, KeyLocation[] targets, ElementKey[] deletions, Collection<LockRecord> locks) {
        this.type = type;
        this.owner = owner;
        // The lock collection is copied into an array, and created elements are stored in
        // dependency order rather than input order.
        this.created = sortByDependency(created);
        this.existing = existing;
        this.targets = targets;
        this.locks = locks.toArray(new LockRecord[locks.size()]);
        this.deletions = deletions;
    }

    public KeyLocation[] getTargetKeys() {
        return source.getTargets();
    }

    /**
     * Restore rebuilds the fields from the footprint and drops the footprint, so it can run only
     * once. On a ServiceException every cache entry bound so far is rolled back before the
     * exception is rethrown.
     */
    public ReplayedTransaction restore(MetaSerializer store, Transaction operation, EntryCache cache, int count) throws ServiceException {
        ReplayedTransaction container = new ReplayedTransaction(store, operation, source, cache, count);
        owner = source.getOwner();
        // The record's owner must equal the operation's entity key; the assertion message also
        // names the root key.
        assert owner.equals(operation.getEntityKey()) : owner + ", " + operation.getRootKey() + ", " + operation.getEntityKey();
        try {
            targets = source.getTargets();
            // Locations are checked before the operation is attached, so a mismatch leaves the
            // operation with no bound entries.
            container.verifyLocks(source.getTargets());
            container.bindOperation(operation);
            locks = container.getLocks();
            created = container.getRemovedItems();
            // Existing now holds the arguments followed by the unchanged elements, in the same
            // order as the targets.
            existing = container.getAllExisting();
            deletions = container.getLockIds();
            this.source = null;
            return container;
        } catch (ServiceException e) {
            container.undo();
            throw e;
        }
    }

    public boolean hasTarget(ElementKey entry) {
        for (KeyLocation tracker : targets) {
            if (tracker.key.equals(entry)) {
                return true;
            }
        }
        return false;
    }

    // Orders the created elements so that each one comes after the element it refers to; a root
    // element refers to itself.
    private Element2[] sortByDependency(ArrayList<Element2> created) {
        HashSet<ElementKey> pending = new HashSet<ElementKey>();
        for (Element2 current : created) {
            pending.add(current.getEntry());
        }
        Element2[] out = new Element2[created.size()];
        int index = 0;
        // Each pass places every element whose reference is itself or is no longer pending. For
        // example, [C→B, B→A, A→A] takes three passes and yields A, B, C. A reference outside the
        // list counts as not pending.
        while (!pending.isEmpty()) {
            for (Element2 current : created) {
                if (pending.contains(current.getEntry())
                        && (current.getEntry().equals(current.getPeerKey()) || !pending.contains(current.getPeerKey()))) {
                    out[index++] = current;
                    pending.remove(current.getEntry());
                }
            }
        }
        return out;
    }

    public Set<ElementKey> getAffectedKeys() {
        // Target keys and created keys together; the set keeps each key once.
        THashSet<ElementKey> out = new THashSet<ElementKey>();
        for (KeyLocation current : targets) {
            out.add(current.key);
        }
        for (Element2 current : created) {
            out.add(current.getEntry());
        }
        return out;
    }

    public ElementKey getOwner() {
        return owner;
    }

    public Element2[] getCreated() {
        return created;
    }

    public KeyLocation[] getTargets() {
        return targets;
    }

    public Element2[] getExisting() {
        return existing;
    }

    public void remapIds(MetaManager manager, ShareContainer container) {
        for (int i = 0; i < created.length; i++) {
            // Each created element is merged with the container child that has the same key before
            // it is registered.
            Element2 meta = (Element2) created[i].consolidate(container.findChild(created[i].getEntry()));
            Element2 trackable = manager.putMeta(meta);
            // The manager must keep the same instance for a created element, so the array ends up
            // holding the registered object.
            assert trackable == meta : trackable + ", " + meta;
            assert trackable.isAcceptable(meta) : trackable + ", " + meta;
            created[i].replaceWith(trackable);
            created[i] = meta;
        }
        for (int i = 0; i < existing.length; i++) {
            Element2 current = existing[i];
            Element2 annotation = (Element2) current.consolidate(container.findChild(current.getEntry()));
            // An existing element may come back as a different instance, but its nonce and slot
            // must agree. The old object is redirected to the registered one, while the array
            // keeps the consolidated version.
            Element2 meta = manager.putMeta(annotation);
            assert meta.getNonce() == annotation.getNonce() && meta.getSlot() == annotation.getSlot();
            assert meta.isAcceptable(annotation) : meta + ", " + annotation;
            existing[i].replaceWith(meta);
            existing[i] = annotation;
        }
        for (ElementKey current : deletions) {
            // Deleted keys are marked failed under this record's owner.
            manager.markFailed(new KeyPair(getOwner(), current));
        }
    }

    @Override
    public String toString() {
        return "trans " + type + " on " + owner + " with " + ArrayUtil.toString(getTargets()) + " targets, " + ArrayUtil.toString(created) + " created, " + ArrayUtil.toString(deletions) + " deletions, " + ArrayUtil.toString(locks) + " locks";
    }

    public void toBytes(ByteBuffer buffer) {
        // Layout: byte 5, the type and the owner. Then come packed-count sections for created
        // elements, deletions and existing elements, and finally a lock section with an int count.
        buffer.put((byte) 5);
        buffer.putShort(type);
        owner.toBytes(buffer);
        BufferCodec.putPackedInt(created.length, buffer);
        for (int i = 0; i < created.length; i++) {
            created[i].getEntry().toBytes(buffer);
            // Length placeholder, filled in once the element has been written.
            int start = buffer.position();
            buffer.putInt(0);
            created[i].toBytes(buffer);
            // The placeholder is filled with the element's size: with start 100 and position 124
            // after writing, 124 - 100 - 4 = 20 bytes.
            buffer.putInt(start, buffer.position() - start - 4);
        }
        BufferCodec.putPackedInt(deletions.length, buffer);
        for (int i = 0; i < deletions.length; i++) {
            deletions[i].toBytes(buffer);
        }
        BufferCodec.putPackedInt(existing.length, buffer);
        for (int i = 0; i < existing.length; i++) {
            // Targets pair with existing elements by index, so there must be at least as many
            // targets as existing elements.
            targets[i].toBytes(buffer);
            int start = buffer.position();
            buffer.putInt(0);
            int offset = buffer.position();
            existing[i].toBytes(buffer);
            buffer.putInt(start, buffer.position() - offset);
        }
        buffer.putInt(this.locks.length);
        for (LockRecord current : locks) {
            current.toBytes(buffer);
        }
    }

    public static TransactionRecord fromBytes(ByteBuffer buffer) {
        // Same as the buffer constructor; restore must run before the fields are used.
        return new TransactionRecord(buffer);
    }
}
