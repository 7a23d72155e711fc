/*
 * Target finder for a BatchRemoveOperation. When every target is wanted it returns all of the
 * operation's queued keys; otherwise it throws for a queued type-18 file whose current content
 * type is not 3.
 */
package app.ui;

import java.util.Collection;

class RemoveOnlyDirectFilter extends TargetFinder {
    final BatchRemoveOperation owner;

    RemoveOnlyDirectFilter(BatchRemoveOperation batchRemoveOperation) {
        super();
        this.owner = batchRemoveOperation;
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 element, boolean includeAll) throws TargetLookupException {
        if (includeAll) {
            return this.owner.keysToRemove.keySet();
        }
        if (!element.getElementKey().matchesType((byte) 18)) {
            // Null means no targets, and it is returned for other element types, keys outside the
            // batch and content type 3.
            return null;
        }
        VersionedFile file = (VersionedFile) element;
        if (!this.owner.keysToRemove.containsKey(file.getElementKey())) {
            return null;
        }
        byte type = file.getCurrentVersion().getContent().getType();
        if (type == 3) {
            return null;
        }
        throw new TargetLookupException("Only remove directly: 3 and not:" + type);
    }
}
