/*
 * Receives the child keys loaded for a folder and passes them, together with the folder and the
 * pending items captured at creation, to the owning controller, which dismisses the items that do
 * not apply.
 */
package app.ui;

import java.util.Collection;

class ChildrenLoadCallback2 implements ValueSink
{

    final ItemListController owner;
    final FolderItem2 parentLink;
    final PendingNotification[] candidates;

    ChildrenLoadCallback2(final ItemListController owner, final FolderItem2 parentLink, final PendingNotification[] commentedItems) {
        this.owner = owner;
        this.parentLink = parentLink;
        this.candidates = commentedItems;
   }

    public void onLoaded(final Collection<ElementKey> g) {
        try {
            owner.removeRejected(parentLink, candidates, g);
        } catch (final ContentException e) {
            // Rethrown unchecked because the sink callbacks declare no checked exceptions.
            throw new LinkedRuntimeException(e);
        }
    }
    
    public void accept(final Object value) {
        onLoaded((Collection)value);
    }
}
