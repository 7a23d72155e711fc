/*
 * Node with no children that shows a handle through a WrappedItem and uses that item's icon.
 */
package app.ui;

/**
 * Node that shows an item through a wrapper.
 */
public class PreviewNode extends FileView<ViewHost>
{
    public PreviewNode( ViewHost controller, AbstractFileItem2 handle, TreeNode2 parent )
    {
        super( controller, new WrappedItem( handle ), parent );
    }

    @Override
    public void onFileEvent( FileNode3 source, Category category, Object details )
    {
        // THUMBNAIL_CHANGED and GENERAL refresh and then fall through to the default, so the host
        // hears of them after the refresh. Unlike ListNode, no in-use check is made.
        switch( category )
        {
            case THUMBNAIL_CHANGED:
            case GENERAL:
                refresh();
            default:
                ((ViewHost)getContext()).onChange( this, category );
                break;

            case PREVIEW_CHANGED:
                //  Preview changes are ignored.
                break;
        }
    }

    @Override
    protected ImageSource loadImage() throws ContentException
    {
        return IconFactory.getItemIcon( getLocalItem(), false );
    }

    @Override
    protected Child[] createChildren()
    {
        return new Child[ 0 ];
    }
}
