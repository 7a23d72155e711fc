/*
 * Builds nodes through the data source behind store when the folder base reports a file, entry or
 * node conflict, and turns any exception into ConflictPolicy.FAIL. Compared with CachingFolder it
 * passes type 15 and zeros for the folder's own date and size, and it does no name handling.
 */
package app.ui;

/**
 * Folder whose entries are created in the entry store of a data source.
 */
public class SimpleFolder extends FolderImpl
{
    /**
     * Set once in the constructor; every resolver goes through its data source.
     */
    private DataSource store;

    public SimpleFolder( DataSource store )
    {
        this.store = store;
    }

    @Override
    protected ConflictPolicy resolveFileConflict( FileName projectKey, FileItem file )
    {
        try
        {
            Role2 level = file.getEffectiveAccessLevel();
            // Editable only when the effective access level allows WRITE.
            boolean editable = level.allows( Permission.WRITE );

            // Only a VersionedFile supplies a size; other files pass 0.
            return store.getDataSource().createNode( projectKey, file.getElementKey(), file.getModificationDate(), file instanceof VersionedFile ? ((VersionedFile)file).getSize() : 0, ElementKey.withType( (byte)15 ), 0, 0, editable );
        }
        catch( Exception ie )
        {
            return ConflictPolicy.FAIL;
        }
    }

    @Override
    protected ConflictPolicy resolveEntryConflict( FileName realKey, ElementKey entryKey )
    {
        try
        {
            // Bare entries carry no date or size and are always editable.
            return store.getDataSource().createNode( realKey, entryKey, 0, 0, ElementKey.withType( (byte)15 ), 0, 0, true );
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
