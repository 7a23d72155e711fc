/*
 * Supplies the conflict resolvers of a folder base class by building nodes through the data source
 * behind store, and starts its sort-order load from noteName. noteName sets the inherited mode
 * only while it is still null. Keys whose type passes AddFileTransaction2.isValidFlag take the
 * store's sort order and get a StoreCheck as link policy; all others get 0. Each resolver calls
 * createNode or createNodeFromRefs on store.getDataSource() and turns any exception into
 * ConflictPolicy.FAIL.
 */
package app.ui;

/**
 * Folder whose entries are created in the entry store of a data source.
 */
public abstract class CachingFolder extends FolderBase
{
    /**
     * Package-private because StoreCheck reads it to ask whether a key is accepted.
     */
    DataSource store;

    public CachingFolder( CancellableMonitor monitor, DataSource store )
    {
        super( monitor );
        this.store = store;
    }

    @Override
    protected void noteName( String projectKey, FileEntry3 resource )
    {
        // The load starts at most once; mode stays non-null afterwards, so later calls do
        // nothing.
        if( mode == null )
        {
            if( AddFileTransaction2.isValidFlag( FileTypes.typeForName( projectKey ) ) )
            {
                mode = store.getSortOrder( resource );
                // Cancellation follows whether the store accepts this key.
                linkPolicy = new StoreCheck( this, projectKey );
            }
            else
            {
                // Any non-null value ends the once-only load, so invalid types are settled without
                // asking the store.
                mode = 0;
            }
        }
    }

    @Override
    protected ConflictPolicy resolveFileConflict( FileName realKey, FileItem file )
    {
        try
        {
            Role2 level = file.getEffectiveAccessLevel();
            // The node is editable only when the file's effective access level allows WRITE.
            boolean editable = level.allows( Permission.WRITE );

            // Only a VersionedFile supplies a size; other files pass 0. The folder's own
            // modification date and size follow the type key.
            return store.getDataSource().createNode( realKey, file.getElementKey(), file.getModificationDate(), file instanceof VersionedFile ? ((VersionedFile)file).getSize() : 0, ElementKey.withType( (byte)18 ), getModificationDate(), getSize(), editable );
        }
        catch( Exception ie )
        {
            // Any exception, checked or runtime, yields FAIL instead of propagating.
            return ConflictPolicy.FAIL;
        }
    }

    @Override
    protected ConflictPolicy resolveEntryConflict( FileName realKey, ElementKey entryKey )
    {
        try
        {
            // A bare entry has no file, so its date and size are 0 and it is always editable.
            return store.getDataSource().createNode( realKey, entryKey, 0L, 0L, ElementKey.withType( (byte)18 ), getModificationDate(), getSize(), true );
        }
        catch( Exception ie )
        {
            return ConflictPolicy.FAIL;
        }
    }

    @Override
    protected ConflictPolicy resolveNodeConflict( FileName realKey, FileNode3 item, boolean editable )
    {
        try
        {
            NodeResourceAdapter resource = new NodeResourceAdapter( item );

            return store.getDataSource().createNodeFromRefs( realKey, null, resource, null );
        }
        catch( Exception ie )
        {
            return ConflictPolicy.FAIL;
        }
    }
}
