/*
 * Presents a group-state element as a folder node that sits under the model's node space. Change
 * events pass first to the superclass, then on to the cached group whose id the folder holds.
 * Members are looked up by the admin id or by an actor's membership. The ids from splitIds become
 * two lists of child wrappers, and each wrapper listens back to this item.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps the resolved directory entries.
 */
@Deprecated
public class FolderItem extends Source {
    public FolderItem(final Session2 domain, final KeyPair pair) {
        super(domain, pair);
    }

    public GroupState getFolder() {
        // Calls super.getRawItem on purpose, because this class overrides getRawItem to return
        // getFolder; calling the override from here would recurse without end.
        return (GroupState) super.getRawItem();
    }

    @Override
    public void onChange(final Element2 element, final Category type, Object data) {
        // The superclass handles the event before it is forwarded, whatever the forwarding then
        // does.
        super.onChange(element, type, data);
        try {
            // Forward the event to the group with that address.
            final KeyPair groupPair = new KeyPair(getFolder().getGroupId());
            final Group2 inviteGroup = (Group2) getModel().getCache().find(groupPair);
            // If no group with that id is cached, the event is dropped. A ContentException during
            // lookup is swallowed, so onChange never throws it.
            if (inviteGroup != null) {
                inviteGroup.requestJoin(type);
            }
        } catch (final ContentException e) {
            // ignored
        }
    }

    @Override
    public AbstractFileItem2 getParent() {
        return getModel().getNodeSpace();
    }

    public Role getRootItem() {
        return getFolder().getMember(getFolder().getAdminId());
    }

    public Role getItemFor(final ElementKey actor) {
        final KeyEpoch jid = getFolder().getMembership(actor);
        // Returns null when the actor has no membership; otherwise looks up the member by the
        // membership's key id.
        return (jid == null) ? null : getFolder().getMember(jid.getKeyId());
    }

    protected void loadChildren(final List<AbstractLink> files, final List<AbstractLink> folders) {
        final Collection[] ids = getFolder().splitIds();
        // The first collection of ids fills files and the second fills folders. An id whose
        // wrapper fails with ContentException is skipped, so a list can end up shorter than its
        // ids.
        for (final Iterator iterator = ids[0].iterator(); iterator.hasNext(); ) {
            final ElementKey userKey = (ElementKey) iterator.next();
            try {
                files.add(createChildItem(userKey));
            } catch (ContentException e) {
                // skipped
            }
        }
        for (final Iterator iterator = ids[1].iterator(); iterator.hasNext(); ) {
            final ElementKey fileKey = (ElementKey) iterator.next();
            try {
                folders.add(createChildItem(fileKey));
            } catch (ContentException e) {
                // skipped
            }
        }
    }

    private WrappedItem createChildItem(final ElementKey userKey) throws ContentException {
        final WrappedItem item = new WrappedItem(getContainer(), userKey);
        // If resolve throws, the item is never added. Otherwise the listener links the child's
        // resolved node back to this folder.
        item.setListener(new TypedAttribute(this, (StorageNode) item.resolve()));
        return item;
    }

    public Collection<Role> getChildItems() {
        return getFolder().getMembers();
    }

    public boolean isAdmin() {
        return getFolder().isCurrentMember();
    }

    public boolean hasSingleOwner() {
        // True only for an admin whose folder has exactly one tag.
        return isAdmin() && getFolder().getTags().length == 1;
    }

    @Override
    public Element2 getRawItem() {
        return getFolder();
    }
}
