package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ItemListController {
    private final NotificationStore model;
    private final ElementKey folder;
    
    public ItemListController(final NotificationStore model, ElementKey root) {
        this.folder = root;
        this.model = model;
    }
    
    private NotificationStore getModel() {
    	return model;
    }

    private PendingNotification[] getItems() {
        return getModel().getPending(folder);
    }

    public boolean insertItem(PendingNotification q, boolean l, boolean x) {
        // Delegates to removeMatching for this folder and returns the store's result.
        return getModel().removeMatching(folder, q, l, x);
    }

    public boolean canEdit() {
        return getModel().hasPending(folder);
    }

    /**
     * Loads the children of a container node and dismisses pending items that do 
     * not apply to it.
     */
    public void loadChildren(final RemoteNode n) {
        // An ContentException from reading or querying is dropped and the pending items stay.
        try {
            if(n instanceof ContainerNode) {
                final FolderItem2 lt=((ContainerNode)n).getFolder();
                final PendingNotification[] props=getItems();
                // No query is made when the folder has no pending items.
                if(props!=null) {
                    // Children are queried non-deep; the callback prunes the pending items once
                    // they arrive.
                    lt.fetchChildrenAsync(false, new ChildrenLoadCallback2(ItemListController.this, lt, props));
                }
            }
        } catch (final ContentException e) {
            // ignored
        }
    }
    
    final void removeRejected(final FolderItem2 parentLink, final PendingNotification[] queuedItems, final Collection<ElementKey> g)
            throws ContentException {
        final ArrayList childLinks = parentLink.getLinkedItems();
        /*
         * Items that do not apply to the folder.
         */
        final List cancelled = new ArrayList();
        // Copies the loaded keys into a list in iteration order, sized to match.
        final ArrayList ga = new ArrayList(g.size());
        for(final Iterator i=g.iterator();i.hasNext();) {
            ga.add(i.next());
        }
        // Each pending item not valid for this folder's key, loaded keys and linked items is
        // dismissed.
        for(int i=0;i<queuedItems.length;i++) {
            if(!queuedItems[i].isValidFor(parentLink.getRawKey(), ga, childLinks)) {
                cancelled.add(queuedItems[i]);
            }
        }
        // dismissAll is skipped when every item applies.
        if(!cancelled.isEmpty()) {
            getModel().dismissAll((PendingNotification[])cancelled.toArray(
                    new PendingNotification[cancelled.size()]));
        }
    }

    /**
     * Returns whether any item for the folder is a comment.
     */
    public boolean hasComment() {
        final PendingNotification[] events=getModel().getForTarget(folder);
        if(events!=null) {
            for(int i=0;i<events.length;i++) {
                if(events[i].getContent().getChangeType().isComment()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns whether the folder has any items.
     */
    public boolean hasItems() {
        // Relies on getForTarget returning null when there are none; an empty array counts as
        // having items.
        return getModel().getForTarget(folder)!=null;
    }
}
