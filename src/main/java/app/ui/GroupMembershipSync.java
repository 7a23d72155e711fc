/*
 * Reconciles the membership entries of one role in a group. A first writable visit to the group
 * reads the role's index chain, a read visit to its last page maps each child key to the parent
 * decoded from it, and each loaded parent then leads on to its children. Load failures sort
 * children into added and missing lists; updateMemberships rewrites each remaining entry from its
 * parent's group record, and flushChanges removes the added and missing keys from the last index
 * page. findTargets must reach the group first, because that call creates the maps the later steps
 * fill and read.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupMembershipSync extends TargetFinder
{
    private static final Logger log = LoggerFactory.getLogger( GroupMembershipSync.class );
    /**
     * Keys that lockModeOf never targets and updateMemberships never rewrites.
     */
    private final Collection<ElementKey> excludedKeys;
    private final ElementKey rootKey;
    /**
     * Key view mapped from the group's access key; each page entry's parent key is decoded with
     * it.
     */
    private VersionedKey itemView;
    private final ArrayList<ElementKey> addedKeys;
    private final ArrayList<ElementKey> missingKeys;
    public HashMap<ElementKey, ElementKey> childToParent;
    /**
     * Reverse of childToParent, grouping children by parent so a failing parent can release all of
     * them at once and a loaded parent can target them.
     */
    private HashMap<ElementKey, ArrayList<ElementKey>> parentToChildren;


    public GroupMembershipSync ( ElementKey rootKey, Collection<ElementKey> excludedKeys )
    {
        this.rootKey = rootKey;
        this.excludedKeys = excludedKeys;
        addedKeys = new ArrayList<ElementKey>();
        missingKeys = new ArrayList<ElementKey>();
    }


    @Override
    public Collection<ElementKey> findTargets ( Element2 kp, boolean forWriting ) throws ElementSuspendedException
    {
        if ( forWriting && kp instanceof GroupElement )
        {
            GroupElement myRoot = ( GroupElement ) kp;
            PageChain index = myRoot.getRoles().getReadableRole( rootKey ).getSnapshot();
            assert index.getLastKey() != null;
            // Only a single-page chain is handled; with more pages no targets are returned, the
            // maps are never created and isInitialized stays false.
            if ( index.isSingle() )
                try
                {
                    itemView = index.mapKey( myRoot.getAccessKey() );
                    childToParent = new HashMap<ElementKey, ElementKey>();
                    parentToChildren = new HashMap<ElementKey, ArrayList<ElementKey>>();
                    // Creating the maps here is what marks the sync initialized; the last page is
                    // the next element loaded.
                    return Collections.singleton( index.getLastKey() );
                }
                catch ( CryptoException e )
                {
                    // TODO recover?
                    throw new LinkedRuntimeException( e );
                }
            else
                return null;
        }
        else
            if ( forWriting )
                return null;
            else
                if ( kp instanceof IndexPage )
                {
                    try
                    {
                        assert childToParent != null;
                        // collect a list with all parents
                        ArrayList<ElementKey> result = new ArrayList<ElementKey>();
                        // Every entry adds its parent to the result, so a shared parent is listed
                        // more than once: entries c1 to p and c2 to p return [p, p] and leave p
                        // mapped to [c1, c2].
                        for ( GroupKeyRecord entry : ( ( IndexPage ) kp ).getEntries() )
                        {
                            ElementKey child = entry.getKeyId();
                            ElementKey parent = entry.decodeKeyId( itemView );
                            childToParent.put( child, parent );
                            ArrayList<ElementKey> children = parentToChildren.get( parent );
                            if ( children == null )
                            {
                                children = new ArrayList<ElementKey>();
                                parentToChildren.put( parent, children );
                            }
                            children.add( child );
                            result.add( parent );
                        }
                        return result;
                    }
                    catch ( CryptoException | CodecException2 e )
                    {
                        // TODO recover?
                        throw new LinkedRuntimeException( e );
                    }
                }
                else
                    if ( parentToChildren.containsKey( kp.getEntry() ) )
                    {
                        // A loaded parent passes on all the children recorded for it.
                        return parentToChildren.get( kp.getEntry() );
                    }
                    else
                        return null;
    }


    @Override
    public void fail ( ElementException t ) throws ElementException
    {
        // A terminal failure of a type-11 parent drops it from both maps and records each of its
        // children as added, so updateMemberships no longer sees those children. Any failure not
        // matched here or below, or any failure before the maps exist, is rethrown.
        if ( t.isTerminal() && t.getMachineId().getElementType() == 11
                && parentToChildren != null )
        {
            ArrayList<ElementKey> list = parentToChildren.remove( t.getMachineId() );
            if ( list != null )
                for ( ElementKey child : list )
                {
                    ElementKey parent = childToParent.remove( child );
                    assert parent != null && parent.equals( t.getMachineId() );
                    addedKeys.add( child );
                }
        }
        else
            if ( t.isTerminal() && t.getMachineId().getElementType() == 66
                    && parentToChildren != null )
            {
                // A terminal failure of a type-66 element is logged, filed as a crash report and
                // its key recorded as missing, which keeps it out of updateMemberships and has
                // flushChanges remove it.
                log.warn( "Cleaning group found one pending membership with key: " + t.getElementKey() );
                String message = "@jordan Cleaning group found a missing membership with key "
                        + t.getElementKey() + ", this will be cleaned up.";
                new CrashReporter().report( new CrashReport( message, message ) );
                missingKeys.add( t.getMachineId() );
            }
            else
                throw t;
    }


    @Override
    public ElementKey chooseKey (
            ElementKey parentChildRefKey, ElementKey newKeyFromJournal )
    {
        // A journal key of type 11 wins over the parent's child reference; any other journal key
        // loses to the reference.
        if ( newKeyFromJournal.matchesType( ( byte ) 11 ) )
            return newKeyFromJournal;
        else
            return parentChildRefKey;
    }


    @Override
    public LockMode lockModeOf ( Element2 kp )
    {
        // Everything except group records and excluded keys is targeted, so changes to those
        // elements are seen.
        boolean listenForNotifications = isTargetable( kp );
        if ( listenForNotifications )
            return LockMode.TARGET;
        else
            return LockMode.NONE;
    }


    private boolean isTargetable ( Element2 kp )
    {
        return ( !( kp instanceof GroupRecord ) && !excludedKeys.contains( kp.getEntry() ) );
    }


    public boolean isInitialized ()
    {
        return childToParent != null;
    }


    /** The key of the role whose memberships this sync keeps. */
    public ElementKey getGroupKey ()
    {
        return rootKey;
    }

    public void updateMemberships ( GroupElement group, OperationContext ctx ) throws ElementSuspendedException
    {
        assert isInitialized();
        Role mine = group.getReadableRole( rootKey );
        // Children of failed parents were already removed from childToParent in fail, so only
        // resolved pairs reach this loop.
        for ( Map.Entry<ElementKey, ElementKey> entry : childToParent.entrySet() )
        {
            if ( !excludedKeys.contains( entry.getKey() ) && !missingKeys.contains( entry.getKey() ) )
            {
                // The page entry comes from ctx under the pair (group, child), while the record
                // comes from the group's host under (parent, parent).
                PageEntry key = ( PageEntry ) ctx.getMeta( new KeyPair( group.getEntry(), entry.getKey() ) );
                GroupRecord record = ( GroupRecord ) group.getHost().getMeta(
                        new KeyPair( entry.getValue(), entry.getValue() ) );
                assert key.getOwnerKey().equals( mine.getEntry() );
                // The entry keeps its own peer key and takes the rest from the parent's record and
                // this role.
                key.initFrom( record, mine, key.getPeerKey() );
            }
        }
    }


    /**
     * Adds the keys whose elements failed to load.
     */
    public void collectAdded ( ArrayList<ElementKey> added )
    {
        added.addAll( addedKeys );
    }


    /**
     * Removes the added and missing keys from the last index page of the group.
     */
    public void flushChanges ( OperationContext ctx, GroupElement parent )
    {
        // Nothing is loaded when both lists are empty; otherwise both lists are removed from the
        // same last page, whose key comes from a fresh snapshot of the role.
        if ( !addedKeys.isEmpty() || !missingKeys.isEmpty() )
        {
            PageChain index = parent.getRoles().getReadableRole( rootKey ).getSnapshot();
            IndexPage key = ( IndexPage ) ctx.getMeta( new KeyPair( parent.getEntry(), index.getLastKey() ) );
            for ( ElementKey added : addedKeys )
            {
                key.removeEntry( index, added );
            }
            for ( ElementKey missing : missingKeys )
            {
                key.removeEntry( index, missing );
            }
        }
    }


    public ElementKey getRootKey ()
    {
        return rootKey;
    }
}
