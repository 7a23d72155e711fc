/*
 * Locking task that first locks a set of main keys, then follows each locked element to further
 * entries: targets named by the supplied finders, children of journaled nodes, and, when key
 * tracking is on, keys gathered by a CollectingTargetFinder. Every request raises pending and each
 * callback lowers it, so the task is ready only when all requests, however deep, have come back.
 * On readiness the main boxes and the extra resolving boxes are merged once into finalBoxes, and
 * the callback runs a single time. start must be called once, with an owner, before any of this.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockingTask extends Task {
    public LockingTask(final Transaction owner, final EntryCache store, final ElementKey ownerKey, final ElementKey[] keys,
                       final boolean trackKeys) {
        super(owner, store, ownerKey, keys);
        if (trackKeys) {
            // Without key tracking, findLocks does nothing, and getFoundKeys and getExtraKeys
            // return null.
            this.finder = new CollectingTargetFinder();
        }
        extraBoxes = new HashSet<>();
    }

    private final EntryCallback childListener = new EntryCallback() {
        @Override
        public void onReady(CacheEntry box) {
            if (!assertionsOff && !(owner == null || Asserts.isValidState())) {
                throw new AssertionError();
            }
            // The count findLocks raised for this child stays up until the child is locked, so a
            // synchronous callback cannot drive it to zero too early.
            box.requestLock(store, null, new EntryCallback() {
                @Override
                public void onReady(CacheEntry box) {
                    try {
                        // Children are locked in non-resolving mode and are not processed further.
                        box.tryLock(false);
                    } finally {
                        --pending;
                    }
                }
            });

        }
    };

    public void start(ArrayList<TargetFinder> targets, Callback call) throws Prelude {
        assert targets != null;
        assert owner != null;
        assert this.finalBoxes == null;
        assert Asserts.isValidState();
        final Transaction txn = this.owner;
        this.targetFinders = targets;
        this.callback = call;
        super.open(txn);
    }

    private void addTargets(final ElementKey child, final TargetFinder targetFinder) {
        try {
            assert this.finalBoxes == null;
            assert Asserts.isValidState();
            // Link-type targets are keyed under themselves and others under the task's owner key,
            // as chooseKey decides.
            CacheEntry entry = this.store.getOrCreate(this.owner, new KeyPair(targetFinder.chooseKey(getOwnerKey(), child), child));
            ++pending;
            entry.requestLock(this.store, targetFinder, new ElementLockListener(this, targetFinder));
        } catch (Prelude e) {
            onFailure(e);
        }
    }

    void addFound(final TargetFinder targetFinder, final Collection<ElementKey> targetKeys) {
        if (targetKeys != null) {
            for (ElementKey targetKey : targetKeys) {
                addTargets(targetKey, targetFinder);
            }
        }
    }

    final void collectLocks(Element2 element) {
        if (element instanceof JournaledNode) {
            for (ElementKey childKey : ((JournaledNode) element).getChildKeys()) {
                // Journal children use a finder of mode NONE, so they are neither version-locked
                // nor resolved, though their own journal children are followed in turn.
                addTargets(childKey, new NoLockTargetFinder(this));
            }
        }

    }

    @Override
    synchronized protected void process(CacheEntry box, Element2 element) {
        assert this.finalBoxes == null : this + ", " + box + ", " + element + ", " + this.finder + ", " + pending + ", " + owner;
        assert Asserts.isValidState();
        try {
            try {
                // Main elements are searched with the flag set, which makes the collecting finder
                // return nothing for elements their host cannot read.
                this.findLocks(element, true);
                for (TargetFinder targetFinder : this.targetFinders) {
                    try {
                        // A finder's failure goes to its fail method, which by default rethrows
                        // into the task-wide handler below.
                        Collection targetKeys = targetFinder.findTargets(element, true);
                        collectLocks(element);
                        this.addFound(targetFinder, targetKeys);
                    } catch (ElementException e) {
                        targetFinder.fail(e);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            } catch (final ServiceException e) {
                this.setFailure(e);
            } catch (final ElementException e) {
                onFailure(e);
            }
        } catch (final AssertionError er) {
            // Assertion and runtime errors go to the owning transaction rather than out of the
            // lock callback.
            this.owner.handleError(er);
        } catch (final RuntimeException er) {
            this.owner.handleError(er);
        }
    }

    void findLocks(Element2 element, boolean includeLockCandidates) throws ElementException {
        assert finalBoxes == null;
        assert Asserts.isValidState();
        if (this.finder != null) {
            try {
                Collection keys = this.finder.findTargets(element, includeLockCandidates);
                if (keys != null) {
                    for (final Object key : keys) {
                        ElementKey childKey = (ElementKey) key;
                        // Each tracked key adds one pending request, which childListener answers.
                        ++pending;
                        final CacheEntry child = this.store.getOrCreate(this.owner, new KeyPair(getOwnerKey(), childKey));
                        child.requestLock(this.store, null, childListener);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    synchronized public boolean isReady() throws ServiceException {
        assert Asserts.isValidState();
        assert !owner.hasFailed();
        if (this.finalBoxes == null) {
            // Task.isReady throws any stored failure first, so a failed task never finishes its
            // boxes.
            if (super.isReady()) {
                try {
                    this.finishBoxes();
                    this.callback.run();
                } catch (Prelude e) {
                    throw new ServiceException(e);
                } finally {
                    // The callback is cleared even on failure, so it can never run twice.
                    this.callback = null;
                }
                return true;
            }
            return false;
        }
        // After the first success the boxes are fixed, and later calls return true at once.
        assert pending == 0;
        return true;
    }

    public Set<ElementKey> getFoundKeys() {
        // Returns the finder's live set, not a copy.
        return (this.finder == null) ? null : this.finder.getKeys();
    }

    public Set<ElementKey> getExtraKeys() {
        return (this.finder == null) ? null : this.finder.getExtraKeys();
    }

    public HashMap<ElementKey, LockRecord> getLocks() {
        return this.locks;
    }

    @Override
    public CacheEntry[] getBoxes() {
        // Null until isReady has finished the boxes.
        return this.finalBoxes;
    }

    private void finishBoxes() {
        assert this.finalBoxes == null;
        final CacheEntry[] boxes = super.getBoxes();
        for (final CacheEntry box : boxes) {
            // An extra box that is also a main box is kept only once, in the main part, and
            // logged.
            if (this.extraBoxes.remove(box)) {
                LockingTask.log.info("Duplicate target: {}", box);
            }
        }
        final CacheEntry[] extra = new CacheEntry[boxes.length + this.extraBoxes.size()];
        System.arraycopy(boxes, 0, extra, 0, boxes.length);
        int pos = boxes.length;
        for (final CacheEntry extraBox : this.extraBoxes) {
            extra[pos++] = extraBox;
        }
        // These checks run only with assertions on: each key must be unique, and each box must be
        // the one the store currently holds for its key.
        final HashSet set = new HashSet();
        for (final CacheEntry e : extra) {
            final boolean added = set.add(e.getKey());
            assert added : e.getKey();
        }
        for (final CacheEntry e : extra) {
            assert store.peekEntry(e.getKey()) == e : e + "\tBox: " + store.peekEntry(e.getKey());
        }
        this.finalBoxes = extra;
    }

    CollectingTargetFinder finder;
    HashSet<CacheEntry> extraBoxes;
    private ArrayList<TargetFinder> targetFinders;
    private Callback callback;

    /**
     * Set once by finishBoxes; being non-null marks the task as finished, which several methods
     * assert against.
     */
    CacheEntry[] finalBoxes;

    private static final boolean assertionsOff;
    private static final Logger log;

    static {
        assertionsOff = !LockingTask.class.desiredAssertionStatus();
        log = LoggerFactory.getLogger(LockingTask.class);
    }
}
