/*
 * Task that locks a set of extra keys and, inside a LockedTransaction, replaces each locked
 * immutable value with a copy bound to its peer element, registering the copy as created. Keys
 * that fail terminally are dropped and remembered as deleted.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

public class ReplacingTask extends Task {
    private HashSet<ElementKey> deletedKeys;

    public ReplacingTask(Transaction owner, EntryCache store, ElementKey ownerKey, Set<ElementKey> extraKeys) {
        super(owner, store, ownerKey, extraKeys.toArray(new ElementKey[extraKeys.size()]));
    }

    @Override
    protected void onFailure(ElementException failure) {
        // A terminal failure removes the key and its box so the task can still finish; any other
        // failure fails the whole task.
        if (failure.isTerminal()) {
            super.removeKey(failure.getMachineId());
            if (this.deletedKeys == null) this.deletedKeys = new HashSet<>();
            this.deletedKeys.add(failure.getMachineId());
        } else {
            super.onFailure(failure);
        }
    }

    public boolean isDeleted(ElementKey key) {
        return deletedKeys != null && deletedKeys.contains(key);
    }

    public void replaceAll(LockedTransaction transaction) throws ElementException {
        for (CacheEntry entry : getBoxes()) {
            ImmutableValueNode oldValue = ((ImmutableValueNode) entry.getValue());
            FileItem owner = (FileItem) transaction.getMeta(oldValue.peerPointer());
            ImmutableValueNode newValue = oldValue.copyWith(owner);
            owner.replaceParentKey(oldValue, newValue);
            transaction.addCreated(newValue);
        }
    }
}
