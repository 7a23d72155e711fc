/*
 * List node that shows an item's first comment: author name, date, file name and comment text. It
 * also opens the author or the item in the browser. Each getter turns a ContentException into the
 * placeholder "...", so the row renders before content loads. When only the author's name is
 * missing, getParentName attaches a FileItemListener to that user so later events reach
 * onFileEvent and the row can be redrawn.
 */
package app.ui;

public class FileItem2 extends ListItem
{
    /**
     * Compared by reference; a different user replaces it and gets its own listener.
     */
    private StorageNode listenedUser;
    public FileItem2( ViewHost controller, FileNode3 item, TreeNode2 parent )
    {
        super( controller, item, parent );
    }

    public String getParentName()
    {
        String name;

        try
        {
            // The outer catch covers a missing first comment, the inner one a user whose name has
            // not loaded.
            CommentNode holder = getLocalItem().getFirstComment();

            try
            {
                name = holder.getUser().getDisplayName();
            }
            catch( ContentException ex )
            {
                // Registers a listener so the node hears when the user finishes loading; it is
                // added only once per user.
                if( listenedUser != holder.getUser() )
                {
                    listenedUser = holder.getUser();
                    holder.getUser().getListeners().add( new FileItemListener( this ) );
                }
                name = "..."; //$NON-NLS-1$
            }
        }
        catch( ContentException ie )
        {
            name = "..."; //$NON-NLS-1$
        }
        return name;
    }

    public String getDateText()
    {
        try
        {
            CommentNode holder = getLocalItem().getFirstComment();

            return Formatter.formatTimestamp( holder.getDate() );
        }
        catch( ContentException ex )
        {
            return "..."; //$NON-NLS-1$
        }
    }

    public String getFileName()
    {
        try
        {
            return getLocalItem().getDisplayName();
        }
        catch( ContentException ex )
        {
            return "..."; //$NON-NLS-1$
        }
    }

    public String getComment()
    {
        try
        {
            // Index 0 is the first comment.
            return getLocalItem().getComment( 0 ).getContent();
        }
        catch( ContentException ex )
        {
            return "..."; //$NON-NLS-1$
        }
    }

    private void revealView()
    {
        CommentsFacade holder = getContext().getController().getSidebarHolder();

        if( !holder.isVisible() )
        {
            // The sidebar is activated for this node only when it is hidden; a visible sidebar is
            // left as it is.
            holder.setActive( this, true );
        }
    }

    public void selectAndReveal()
    {
        GroupTreeController controller = (GroupTreeController)getContext();

        controller.addSelection( this );
        // Selection is added before the sidebar is revealed.
        revealView();
    }

    public void navigateToParent()
    {
        try
        {
            CommentNode holder = getLocalItem().getFirstComment();
            StorageNode parent = holder.getUser();
            BrowserContext controller = getContext().getController();

            controller.getBrowserState().openFolder( parent );
        }
        catch( ContentException ex )
        {
        }
    }

    public void navigateToItem()
    {
        try
        {
            // Containers open as folders; other items open inside their parent folder.
            if( getLocalItem() instanceof Container )
            {
                //  Navigate to the folder itself.
                getContext().getController().getBrowserState().openFolder( (Container)getLocalItem() );
            }
            else
            {
                FolderItem2 projectFolder = getLocalItem().getParentItem();
                BrowserContext controller = getContext().getController();

                //  Navigate to the folder containing an item.
                controller.getBrowserState().openItemIn( projectFolder, getLocalItem() );
            }
        }
        catch( ContentException ex )
        {
            //  The item has not loaded yet.
            getStatusOverlay().showMessage( "Home not ready" ); //$NON-NLS-1$
        }
    }
}
