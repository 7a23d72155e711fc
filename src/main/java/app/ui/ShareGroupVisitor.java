/*
 * Tracker for ShareGroupTransaction. When findTargets reaches the root folder, the visitor caches
 * the folder and its sharing info and returns an empty list, or null when there is no sharing
 * info. lockModeOf then tries to open that info with the root entry's token taken from each
 * ShareBase element. A token that opens it is cached on the transaction, while a CodecException2
 * makes the element a TARGET instead of a LOCK. Failures go to the transaction's failure2.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class ShareGroupVisitor extends TargetFinder {

    private SealedPayload holder;
    final SharedFolder rootGroup;
    final ShareGroupTransaction owner;

    ShareGroupVisitor(ShareGroupTransaction transaction, SharedFolder rootGroup) {
        super();
        this.owner = transaction;
        this.rootGroup = rootGroup;
    }

    public ArrayList<ElementKey> collectChildren(Element2 element, boolean flag) {
        // Only the root folder is matched, and every other element yields null.
        if (element.getKey().equals(rootGroup.getKey())) {
            this.group = (SharedFolder)element;
            holder = group.getFolderData().getSharingInfo();
            if (holder == null) {
                return null;
            } else {
                return new ArrayList<ElementKey>();
            }
        }
        return null;
    }

    private SharedFolder group;

    @Override
    public void fail(ElementException failure) {
        owner.failure2 = failure;
    }

    @Override
    public LockMode lockModeOf(Element2 element) {
        return matchesTarget(element) ? LockMode.TARGET : LockMode.LOCK;
    }

    public boolean matchesTarget(Element2 element) {
        try {
            if (element instanceof ShareBase) {
                AccessEntry entry = ((ShareBase)element).findEntry(rootGroup.getEntry());
                if (entry != null) {
                    PrivateKey token = entry.getElement();
                    // Requires holder to have been set by an earlier collectChildren call on the
                    // root folder.
                    holder.open(token);
                    // we cache the result...
                    owner.token = token;
                }
            }
            // Also reached when the element is not a ShareBase or has no entry for the root, and
            // all these cases yield LOCK.
            return false;
        } catch (CodecException2 e) {
            return true;
        }
    }

    @Override
    public Collection findTargets(Element2 element, boolean flag) {
        return collectChildren(element, flag);
    }
}
