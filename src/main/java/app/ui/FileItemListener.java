package app.ui;

/**
 * Forwards events from a comment's user to the owner node.
 */
class FileItemListener implements Listener2
{
    /**
     * Every event goes to the owner node, whatever its source.
     */
    final FileItem2 owner;

    FileItemListener( FileItem2 owner )
    {
        this.owner = owner;
    }

    @Override
    public void onEvent( Source source, Category category, Object details )
    {
        // The owner's own node is passed as the source, not the node that raised the event.
        owner.onFileEvent( owner.getItem(), category, details );
    }
}
