/*
 * Target finder that limits a removal to the keys tracked in a delete transaction's lookup map.
 * When elements were already found, it returns that whole key set. Otherwise it checks a single
 * element of entry type 18 and aborts unless the element's current content has type 3.
 */
package app.ui;

import java.util.Collection;

class BinRemovalFilter extends TargetFinder {

    final TrackedDeleteTransaction table;

    BinRemovalFilter(TrackedDeleteTransaction x) {
        this.table = x;
    }
    @Override
    public Collection<ElementKey> findTargets(Element2 elem, boolean foundElements)
                                                                                    throws AbortException {
        // A true foundElements skips the per-element check entirely and hands back the lookup's
        // key set.
        if (foundElements) {
            return table.lookup.keySet();
        } else if (elem.getEntry().matchesType((byte) 18)) {
            final VersionedFile candidate = (VersionedFile) elem;
            if (table.lookup.containsKey(candidate.getKey())) {
                final byte curType = candidate.getCurrentVersion().getContent().getType();
                // A tracked file passes only if its current content type is 3, and even then the
                // result is null. Any other type aborts the whole search.
                if (curType == 3) {
                    return null;
                } else {
                    throw new AbortException("Only remove from bin: 3 and not:" + curType);
                }
            }
        }

        return null;

    }

}
