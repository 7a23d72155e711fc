/*
 * Holds a single owning BlobId, with every method synchronized on the slot. The slot can be
 * claimed once and then tested against one id or a set of ids.
 */
package app.ui;

import java.util.HashSet;

public class OwnerSlot {

    private BlobId owner;

    public OwnerSlot(BlobId id) {
        owner = id;
    }

    public OwnerSlot() {
        owner = null;
    }

    public synchronized void claim(final BlobId id) {
        // Claiming an already-owned slot fails only with assertions enabled; otherwise the new id
        // replaces the old one.
        assert owner == null : owner + " vs " + id;
        owner = id;
    }

    public synchronized boolean isOwnedBy(BlobId that) {
        // An unclaimed slot is owned by nobody, not even a null id.
        return (owner != null && owner.equals(that));
    }

    public synchronized boolean isContainedIn(HashSet<BlobId> ownerIds) {
        return (owner != null && ownerIds.contains(owner));
    }
}
