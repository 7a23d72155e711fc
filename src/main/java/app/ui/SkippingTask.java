/*
 * Task that locks extra keys on behalf of a LockedTransaction and treats keys that fail terminally
 * as deleted instead of failing.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

public class SkippingTask extends Task {
    private HashSet<ElementKey> deletedKeys;

    public SkippingTask(Transaction owner, EntryCache store, ElementKey ownerKey, Set<ElementKey> extraKeys) {
        super(owner, store, ownerKey, extraKeys.toArray(new ElementKey[extraKeys.size()]));
    }

    @Override
    protected void onFailure(ElementException failure) {
        if (failure.isTerminal()) {
            super.removeKey(failure.getMachineId());
            if (this.deletedKeys == null) this.deletedKeys = new HashSet<>();
            this.deletedKeys.add(failure.getMachineId());
        } else {
            super.onFailure(failure);
        }
    }

    public void applyAll(final Element2[] elements, final int elementCount, final LockedTransaction transaction) throws ElementException {
        // Only the first elementCount entries, the primary elements, are prepared; the extras at
        // the end are left untouched.
        for (int i = 0; i < elementCount; ++i) {
            elements[i].prepare(transaction);
        }
    }

    public boolean isDeleted(ElementKey key) {
        return deletedKeys != null && deletedKeys.contains(key);
    }
}
