/*
 * Adds, replaces and removes entries in a directory's entry index through a cursor chosen when the
 * directory is first reached: a binary search over a sorted index when a sort name is known,
 * otherwise a CollationIndex. The cursor decides which entries are loaded next and later applies
 * every insert, replace and removal, so findTargets must reach the directory before any other
 * method is called. Entries found deleted during the walk are queued and flushed before the next
 * insert.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Adds entries to a potentially very long {@link EntryIndex}.
 */
public class ListInserter extends TreeVisitor
{
    /** Entries to remove since they have been deleted remotely */
    private final ArrayList<ElementKey> pendingRemovals = new ArrayList<ElementKey>();

    /**
     * Upper bound on the index length, checked only in removeParticipant.
     */
    public static int maxItems = 50000;
    private FileName sortKey = null;
    private IndexUpdater cursor;


    @Deprecated
    ListInserter ( ElementKey targetKey )
    {
        super( targetKey );
    }


    /**
     * Only this constructor sets sortKey, so only it can lead to the binary search cursor.
     */
    public ListInserter ( FileName name, ElementKey key )
    {
        super( key );
        this.sortKey = name;
    }


    ListInserter ( FileName[] names, ElementKey key )
    {
        super( names, key );
    }


    @Override
    public Collection<ElementKey> findTargets ( Element2 kpimpl, boolean encountered )
    {
        if ( encountered )
            if ( kpimpl.getEntry().equals( peerKey ) )
            {
                EntryIndex index = ( ( TreeNode ) kpimpl ).getAccessList();
                // An unsorted index falls back to the CollationIndex even when a sort name is
                // known.
                if ( index.isSorted() && sortKey != null )
                {
                    cursor = new BinarySearchCursor( index, new ItemFilter2( sortKey ) );
                    return cursor.firstBatch();
                }
                else
                {
                    cursor = new CollationIndex( index );
                    return cursor.firstBatch();
                }
            }
            else
                return null;
        else
        {
            // Each entry loaded below the directory is handed to the cursor, which returns the
            // next keys to load.
            return cursor.onUpdated( ( FileItem ) kpimpl );
        }
    }


    @Override
    public LockMode lockModeOf ( Element2 kpimpl )
    {

        return LockMode.LOCK;
    }


    @Override
    public void fail ( ElementException t ) throws ElementException
    {
        if ( t instanceof ElementDeletedException )
        {
            // Deleted directories are not queued; any other deleted entry is taken out of the
            // index on the next applyParticipant.
            if ( !t.getMachineId().matchesAnyType( ElementTypes.DIRECTORY_TYPES ) )
                pendingRemovals.add( t.getMachineId() );
        }
        else
            throw t;
    }


    /**
     * A purged entry that the name search probed is passed over, so the search goes on to the
     * entries beside it and the new entry is inserted where its name sorts.
     */
    @Override
    public Collection<ElementKey> findTargetsAfter ( ElementException t )
    {
        if ( t instanceof ElementDeletedException && cursor instanceof BinarySearchCursor )
            return ( ( BinarySearchCursor ) cursor ).onError( t );
        return null;
    }


    /**
     * Flushes all pending remove operations to the index.
     */
    private void flushPending ( TreeNode dir, EntryIndex index )
    {
        assert dir.getEntry().equals( peerKey );
        for ( ElementKey ref : pendingRemovals )
        {
            // dir is the peer directory here, so updateParticipant removes through the cursor; the
            // entry is then also removed from the index directly, and clearing the queue keeps
            // each removal to one pass.
            updateParticipant( dir, null, null, ref );
            index.removeEntryValue( ref );
        }
        pendingRemovals.clear();
    }


    @Override
    public ElementKey resolveTarget ( TreeNode dir, FileName name )
    {
        // When the cursor has no entry for the name, the directory's own child reference lookup is
        // tried.
        ElementKey child = cursor.findEntry( dir.getAccessList(), name );
        if ( child == null )
        {
            child = dir.findChildRef( name );
        }
        return child;
    }


    @Override
    public void applyTarget ( TreeNode kpimpl, @Nullable JournaledNode parent, ElementKey oldKey, ElementKey newKey )
    {
        EntryIndex index = kpimpl.getAccessList();
        cursor.replaceEntryPair( index, oldKey, newKey );
    }


    @Override
    public void applyParticipant ( TreeNode dir, @Nullable JournaledNode parent, FileName newName, ElementKey newKP )
    {
        EntryIndex index = dir.getAccessList();
        flushPending( dir, index );
        cursor.insertKeyed( index, newName, newKP );
    }


    @Override
    public void removeParticipant ( TreeNode dir, @Nullable JournaledNode parent, FileName newName, ElementKey newKP )
            throws FailureException
    {
        applyParticipant( dir, parent, newName, newKP );
        // The limit is checked after the insert: with maxItems at 50000, the insert that brings
        // the list to 50001 entries is applied and then reported as a failure.
        if ( dir.getAccessList().length() > maxItems )
            throw new FailureException( "Max number of items in " + dir.getName() + " reached (" + maxItems + ")" );
    }


    @Override
    public FileName findParticipant ( TreeNode kpimpl, FileName namePattern )
    {
        // Copy names are derived until resolveTarget finds no entry, and that first free name is
        // returned.
        ElementKey found = resolveTarget( kpimpl, namePattern );
        // Check deleted keys, too
        while ( found != null && ( kpimpl.getAccessList().isDeletedEntry( found ) || !kpimpl.getAccessList().isDeletedEntry( found ) ) )
        {
            namePattern = namePattern.createCopyName();
            found = resolveTarget( kpimpl, namePattern );
        }
        return namePattern;
    }


    @Override
    public void updateParticipant ( TreeNode kpimpl, @Nullable JournaledNode parent, @Nullable FileName name,
            ElementKey iLookYourOldKey )
    {
        // For the peer directory the removal goes through the cursor; for any other node it is
        // taken from that node's access list directly.
        if ( peerKey.equals( kpimpl.getEntry() ) )
            cursor.removeEntry( kpimpl.getAccessList(), iLookYourOldKey );
        else
            kpimpl.getAccessList().removeEntryValue( iLookYourOldKey );
    }


    @Override
    public void checkParticipant ( TreeNode kpimpl, JournaledNode parent, FileName name, ElementKey oldKP )
    {
        updateParticipant( kpimpl, parent, name, oldKP );
    }
}
