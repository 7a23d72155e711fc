/*
 * Target finder for ThumbnailTransaction. When asked for a file's targets, it stores that file's
 * QUAD_TYPES_A access list entries in the transaction's items field and returns null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class ThumbnailLoader extends TargetFinder {

    final ThumbnailTransaction owner;

    ThumbnailLoader(final ThumbnailTransaction transaction) {
        super();
        owner = transaction;
    }

    public ArrayList<ElementKey> loadItems(final Element2 item, final boolean transfer) {
        FileItem fileItem = (FileItem) item;
        // Writes straight into the owning transaction, whose getExtraKeys later reads these keys.
        owner.items = fileItem.getAccessList().entriesOf(ElementTypes.QUAD_TYPES_A);
        return null;
    }

    @Override
    public void fail(final ElementException cause) throws ElementException {

        /*
         * ignore deleted files
         */

        if ((cause instanceof ElementDeletedException) || (cause instanceof ElementNeverExistedException)) {
            return;
        }

        throw cause;
    }

    @Override
    public LockMode lockModeOf(final Element2 item) {
        // Every item is locked.
        return LockMode.LOCK;
    }

    @Override
    public Collection findTargets(final Element2 item, final boolean transfer) {
        return loadItems(item, transfer);
    }
}
