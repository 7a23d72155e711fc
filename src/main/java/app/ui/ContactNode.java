/*
 * Leaf tree node for a contact entry, read through the CommentAttribute handle of its item.
 * currentEntry yields that handle only for local items, and the name getters and navigation
 * methods dereference it, so they assume a local node. Navigation opens either the entry's parent
 * folder or its group in the browser state. refreshGroup refreshes the node, then the entry's
 * record, then the browser.
 */
package app.ui;

/**
 * Represents a contact entry in a group.
 */
public class ContactNode extends ListItem
{
    public ContactNode( ViewHost controller, FileNode3 item, TreeNode2 parent )
    {
        super( controller, item, parent );
    }

    @Override
    protected Child[] createChildren()
    {
        return new Child[ 0 ];
    }

    public boolean isOwnedByCurrent() throws ContentException
    {
        // Reads the handle from the file entry's listener rather than through currentEntry, so it
        // does not depend on isLocal.
        CommentAttribute handle = (CommentAttribute)getFileEntry().getListener();
        Group2 folder = handle.getFolder();
        StorageNode parent = handle.getParentFolder();

        // Reference comparison: true only when the group's cached root is the very object the
        // handle names as parent folder.
        return folder.getCachedRoot() == parent;
    }

    private CommentAttribute currentEntry()
    {
        // Non-local nodes give null.
        if( isLocal() )
        {
            ResourceNode node = (ResourceNode)getItem();

            return (CommentAttribute)node.getHandle();
        }
        return null;
    }

    @Override
    protected ElementKey getRootPath()
    {
        CommentAttribute handle = currentEntry();

        return handle.getParentFolder().getRawKey();
    }

    @Override
    public void setSelected( boolean selected )
    {
        super.setSelected( selected );
    }

    public String getUserName()
    {
        CommentAttribute entry = currentEntry();

        return entry.getParentFolder().getNameSafely();
    }

    public String getOwnerName()
    {
        CommentAttribute entry = currentEntry();

        return entry.getFolder().getNameSafely();
    }

    /**
     * Select this node.
     */
    public void select()
    {
        // The context must be a GroupTreeController; otherwise the cast throws ClassCastException.
        GroupTreeController controller = (GroupTreeController)getContext();

        controller.addSelection( this );
    }

    /**
     * Navigate to a contact entry.
     */
    public void showUser()
    {
        CommentAttribute entry = currentEntry();

        getContext().getController().getBrowserState().openFolder( entry.getParentFolder() );
    }

    /**
     * Navigate to a folder that shares an entry.
     */
    public void showGroup()
    {
        CommentAttribute entry = currentEntry();

        getContext().getController().getBrowserState().openGroup( entry.getFolder() );
    }

    /**
     * Refresh this entry and the browser view.
     */
    public void refreshGroup()
    {
        refresh();
        // The record is requested anew after the item is refreshed.
        currentEntry().getRecord().refresh();

        // The browser view is refreshed last, after the node and its record.
        getContext().getController().getBrowserState().refresh();
    }
}
