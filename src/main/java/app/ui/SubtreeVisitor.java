/*
 * Walks the folder tree under a root key, following each shared folder to its peer and collecting
 * partition children, while tracking whether the walk is still at the root. Elements that fail
 * terminally are queued and suspended ones are recorded, so processNode can strip the failed
 * references from the tree before pushing to children and sharing a view. parentKey, currentKey
 * and atRoot carry the walk's position between findTargets calls, so those calls must come in
 * visit order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

public class SubtreeVisitor extends ElementCollector
{
    /** The root folder */
    private final ElementKey rootKey;
    /** The last directory we have processed or will process immediately */
    private ElementKey parentKey;

    /**
     * The key of the item which currently has not been processed but will be processed immediately
     */
    private ElementKey currentKey;

    /**
     * Keys of elements that failed terminally; any child reference found in this list is removed
     * by recurseChildren.
     */
    private final ArrayList<ElementKey> pendingKeys;

    /**
     * Starts true; entering a linked folder other than the root sets it to false.
     */
    private boolean atRoot;

    private final boolean includeRoot;
    /**
     * Peer keys already entered, so a folder whose peer was entered before is not expanded again.
     */
    private final Set<ElementKey> visitedKeys;
    private final ArrayList<ElementKey> skippedKeys;


    public SubtreeVisitor ( ElementKey key )
    {
        this( key, false );
    }


    public SubtreeVisitor ( ElementKey key, boolean includeRoot )
    {
        super();
        assert key != null;
        this.includeRoot = includeRoot;
        this.rootKey = key;
        this.currentKey = rootKey;
        pendingKeys = new ArrayList<ElementKey>();
        skippedKeys = new ArrayList<ElementKey>();
        visitedKeys = new HashSet<ElementKey>();
        atRoot = true;
        reset();
    }


    @Override
    public Collection<ElementKey> findTargets ( Element2 kp, boolean entering ) throws ElementException, ServiceException
    {
        {
            // When entering, ignore everything but the root
            if ( !entering || kp.getEntry().equals( rootKey ) )
            {
                boolean isExpected;
                if ( kp instanceof SharedFolder )
                {
                    CompositeCollection<ElementKey> newTargets = new CompositeCollection<ElementKey>();
                    SharedFolder node = ( SharedFolder ) kp;
                    isExpected = true;
                    if ( node.getEntry().equals( currentKey ) )
                    {
                        if ( node.getEntry().matchesAnyType( ElementTypes.LINK_TYPES ) )
                        {
                            // A link folder is expanded only when it is the root itself, or is of
                            // type 14 while still at the root; its peer is not followed.
                            isExpected = ( ( node.getEntry().getElementType() == 14 && atRoot ) || node
                                    .getEntry().equals( rootKey ) );
                        }
                        else
                        {
                            // isExpected takes atRoot before it is updated below, so the folder is
                            // expanded when it was reached at the root.
                            isExpected = atRoot;
                            parentKey = node.getEntry();
                            currentKey = node.getPeerKey();
                            visitedKeys.add( currentKey );
                            newTargets.add( currentKey );
                            // For the root, atRoot stays true when includeRoot is set or the root
                            // is not linked; a linked root with includeRoot false turns it false,
                            // and lockModeOf then locks the peer.
                            if ( node.getEntry().equals( rootKey ) )
                                atRoot = includeRoot || !node.isLinked();
                            else
                                if ( node.isLinked() )
                                    atRoot = false;
                        }
                    }
                    else
                        if ( node.isRoot2() || visitedKeys.contains( node.getPeerKey() ) )
                            isExpected = false;
                    if ( isExpected )
                    {
                        newTargets.addAll( collect( node, ElementTypes.PARTITION_TYPES ) );
                        // make sure to unlock parent
                        newTargets.remove( parentKey );
                    }
                    return newTargets;

                }
                else
                {
                    // Any element that is not a shared folder is expanded to its partition
                    // children, minus the current parent.
                    CompositeCollection<ElementKey> newTargets = new CompositeCollection<ElementKey>();
                    newTargets.addAll( collect( kp, ElementTypes.PARTITION_TYPES ) );
                    // make sure to unlock parent
                    newTargets.remove( parentKey );
                    return newTargets;
                }
            }
            else
                return null;
        }
    }


    @Override
    public void fail ( ElementException hr ) throws ElementException
    {
        // Terminal failures are kept for removal, suspended elements are recorded and passed over,
        // and any other failure aborts the walk.
        if ( hr.isTerminal() )
        {
            pendingKeys.add( hr.getMachineId() );
        }
        else
            if ( hr instanceof ElementSuspendedException )
            {
                skippedKeys.add( hr.getMachineId() );
            }
            else
                throw hr;
    }


    @Override
    public LockMode lockModeOf ( Element2 kp )
    {
        // Checked first, so a child reference index is never locked; journaled nodes are always
        // locked, and the current key only once the walk has left the root.
        if ( kp instanceof ChildRefIndex )
        {
            return LockMode.NONE;
        }
        else
            if ( kp instanceof JournaledNode )
            {
                return LockMode.LOCK;
            }
            else
                if ( kp.getEntry().equals( currentKey ) && !atRoot )
                {
                    return LockMode.LOCK;
                }
        return LockMode.TARGET;
    }


    public void processNode ( SharedFolder node, OperationContext context ) throws ServiceException, ElementException
    {
        // For a folder owned by a type-11 element, the owner's group record is loaded and prepared
        // before any change.
        if ( node.getOwner().getElementType() == 11 )
        {
            GroupRecord record = ( GroupRecord ) context.getMeta( new KeyPair( node.getOwner() ) );
            record.prepare();
        }
        // The tree is walked for removals only when some element failed.
        if ( pendingKeys.size() > 0 )
            recurseChildren( node, context );
        // Pushes to the children both before and after the new view is shared.
        node.pushToChildren( context );
        node.createView().share( context );
        node.pushToChildren( context );

    }


    // removes the failed child references, recursing into the other children first
    private void recurseChildren ( SharedFolder node, @Nonnull MetaStore context ) throws ElementException
    {
        {
            Collection<ElementKey> children = node.queryChildren( true, context, ElementTypes.PARTITION_TYPES );
            List<ElementKey> toRemove = new ArrayList<ElementKey>( children.size() );
            // Failed children are gathered and removed from this node after its other children
            // were handled; each other child is loaded under (owner, child) and must be a
            // SharedFolder.
            for ( ElementKey child : children )
            {
                if ( pendingKeys.contains( child ) )
                {
                    toRemove.add( child );
                }
                else
                {
                    KeyPair needKeyTarget = new KeyPair( node.getOwner(), child );
                    SharedFolder remoteTarget = ( SharedFolder ) context.getMeta( needKeyTarget );
                    recurseChildren( remoteTarget, context );
                }
            }
            node.removeChildRefs( context, toRemove.toArray( new ElementKey[0] ) );
        }
    }
}
