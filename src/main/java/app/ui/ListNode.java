/*
 * List node with no children that shows an item's icon and passes its events on. Events are
 * handled only while the node is in use. Transfer progress and state update the status overlay,
 * messages are shown there, and any other category refreshes the node and then tells the ViewHost.
 * loadImage picks the icon by node kind and uses the session only for nodes that are neither a
 * ResourceNode nor a FolderSource.
 */
package app.ui;

/**
 * Controller for an item that appears in a list.
 */
public class ListNode extends FileView<ViewHost>
{
    public ListNode( ViewHost controller, FileNode3 item, TreeNode2 parent )
    {
        super( controller, item, parent );
    }

    @Override
    public void onFileEvent( FileNode3 source, Category category, Object details )
    {
        // Events for a node not in use are dropped.
        if( isInUse() )
        {
            switch( category )
            {
                case TRANSFER_PROGRESS:
                case TRANSFER_STATE:
                    getStatusOverlay().fireTransferProgress();
                    break;

                case MESSAGE:
                    // For MESSAGE the details must be a String.
                    getStatusOverlay().showMessage( (String)details );
                    break;

                default:
                    ViewHost controller = getContext();

                    // Without a controller the node is not refreshed either.
                    if( controller != null )
                    {
                        //  Refresh the node, then pass the update on to the controller.
                        refresh();
                        controller.onChange( this, category );
                    }
                    break;
            }
        }
    }

    @Override
    protected ImageSource loadImage() throws ContentException
    {
        FileNode3 node = getItem();

        if( node instanceof ResourceNode )
        {
            AbstractFileItem2 item = getLocalItem();

            // EntryNode items take the default icon instead of the item icon.
            if( item instanceof EntryNode )
            {
                return IconFactory.getDefaultIcon( item, false );
            }
            return IconFactory.getItemIcon( item, false );
        }
        else
        if( node instanceof FolderSource )
        {
            FolderSource source = (FolderSource)node;

            // The switch has only a default, so every FolderSource gets a device icon built from
            // its description and writability.
            switch( source.getSourceFolder() )
            {
                default:
                    return IconFactory.getDeviceIcon( source.getDescription(), 16, source.isWritable() );
            }
        }

    	//   Get an appropriate icon based on the node.
        return IconFactory.getNodeIcon( node, false, getContext().getController().getHost().getSession() );
    }

    @Override
    protected Child[] createChildren()
    {
        return new Child[ 0 ];
    }
}
