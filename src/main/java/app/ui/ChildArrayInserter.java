package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the keys of named children in the child array of a parent directory and inserts, replaces or removes
 * children there.
 */
public class ChildArrayInserter extends TreeVisitor
{
    /**
     * Instances are stateful and built per operation: the visit sequence fills the fields below,
     * which the insert, replace and remove methods then rely on.
     */
    private static final Logger log = LoggerFactory.getLogger( ChildArrayInserter.class );
    /** Name to element key mapping */
    private final Map<FileName, ElementKey> resolvedEntries = new HashMap<FileName, ElementKey>();

    /** The parent directory containing the entry */
    private ElementKey parentKey;
    /** The parent directory containing the entry */
    private JournaledNode parentDir;

    /**
     * The node of the peer key.
     */
    private TreeNode dirNode;
    /**
     * Names whose hash key was found in the parent's child array but still need their candidate
     * element loaded to confirm the match; null until the parent directory has been visited, and
     * still null after it when no names were given.
     */
    private Map<FileName, ElementKey> pendingMatches;
    /**
     * Candidate elements already visited, keyed by their element key, so the collision walk can
     * continue from them without loading them again.
     */
    private Map<ElementKey, ChildRefIndex> pendingChildren;
    /**
     * Child keys listed by the type-47 index element when no names were given; a null value means
     * that branch has not run.
     */
    private Set<ElementKey> children;
    /**
     * Journal entries that are neither remote nor flagged, mapping version stamp to child key, so
     * a name whose key is found here resolves without loading anything.
     */
    private SortedMap<Long, ElementKey> sortedByKey;
    /**
     * Stamps of remote or flagged journal entries; a name whose key lands here is neither resolved
     * nor looked up in the array.
     */
    private SortedSet<Long> unsortedKeys;
    /**
     * Only the single-name constructor sets this; insertNamed asserts it because it reads
     * participants[0].
     */
    private boolean singleName = false;
    /**
     * Makes sure the first entering visit is the only one that returns a start key.
     */
    private boolean consumed = false;
    private boolean targetOnly;
    private ElementKey namedChild;
    /**
     * Meta bytes of namedChild, mixed into every name key; stays null when namedChild is null, so
     * keys are then computed with a null salt.
     */
    private byte[] salt;


    /**
     * @param peerKey
     *            The key of the node whose parent directory is modified.
     * @param targetOnly
     *            If set, the parent directory is only targeted instead of locked.
     */
    @Deprecated
    ChildArrayInserter ( ElementKey peerKey, boolean targetOnly )
    {
        // No names and no namedChild: the visit starts straight at peerKey, and on the parent
        // participants is null, so all child keys are returned.
        super( peerKey );
        this.targetOnly = targetOnly;
    }


    /**
     * @param name
     *            The {@link FileName} we are going to insert.
     * @param peerKey
     *            The key of the node whose parent directory is modified.
     * @param targetOnly
     *            If set, the parent directory is only targeted instead of locked.
     * @param namedChild
     *            The key of the element visited first; its meta bytes are used as salt.
     */
    public ChildArrayInserter ( FileName name, ElementKey peerKey, boolean targetOnly, ElementKey namedChild )
    {
        // Wrapped in a one-element array so the lookup code treats it like the multi-name case.
        super( new FileName[]
        { name }, peerKey );
        singleName = true;
        this.targetOnly = targetOnly;
        this.namedChild = namedChild;
    }


    /**
     * @param names
     *            The {@link FileName}s to look up.
     * @param peerKey
     *            The key of the node whose parent directory is modified.
     * @param targetOnly
     *            If set, the parent directory is only targeted instead of locked.
     * @param namedChild
     *            The key of the element visited first; its meta bytes are used as salt.
     */
    ChildArrayInserter ( FileName[] names, ElementKey peerKey, boolean targetOnly, ElementKey namedChild )
    {
        super( names, peerKey );
        this.targetOnly = targetOnly;
        this.namedChild = namedChild;
    }


    /**
     * The visit runs as a chain in which each step returns the keys to visit next: namedChild
     * (salt), then peerKey (dirNode), then parentKey (journal and name keys), then candidate
     * children. Returning null adds no further targets.
     */
    @Override
    public Collection<ElementKey> findTargets ( Element2 kpimpl, boolean enter )
    {
        if ( enter )
        {
            // On entering, only the first call returns a start key; later entering calls return
            // null.
            if ( !consumed )
            {
                consumed = true;
                if ( namedChild != null )
                    return Collections.singleton( namedChild );
                else
                    return Collections.singleton( peerKey );
            }
            else
                return null;
        }
        // The salt has to be read before the parent is visited, because every name key computed
        // there depends on it.
        if ( kpimpl.getEntry().equals( namedChild ) )
        {
            assert kpimpl instanceof SharedFolder;
            EncryptedFolder data = ( ( SharedFolder ) kpimpl ).getFolderData();
            assert data instanceof LinkedNode;
            salt = ( ( LinkedNode ) data ).getMetaBytes();
            return Collections.singleton( peerKey );
        }
        else
            if ( kpimpl.getEntry().equals( peerKey ) )
            {
                dirNode = ( TreeNode ) kpimpl;
                parentKey = dirNode.getRef();
                return Collections.singleton( parentKey );
            }
            else
                if ( parentKey != null && kpimpl.getEntry().equals( parentKey ) && parentDir == null )
                {
                    parentDir = ( JournaledNode ) kpimpl;
                    sortedByKey = new TreeMap<Long, ElementKey>();
                    unsortedKeys = new TreeSet<Long>();
                    for ( ChildChange change : parentDir.getJournalEntries( null ) )
                    {
                        // Remote or flagged changes are kept apart: their keys are neither trusted
                        // as resolved nor looked up in the array.
                        if ( change.isRemote() || change.getEntry().isFlagged() )
                            unsortedKeys.add( change.getVersionStamp() );
                        else
                            sortedByKey.put( change.getVersionStamp(), change.getEntry().getChildKey() );
                    }
                    pendingMatches = new HashMap<FileName, ElementKey>();
                    pendingChildren = new HashMap<ElementKey, ChildRefIndex>();
                    if ( participants != null )
                        for ( FileName name : participants )
                        {
                            // The same name and salt always give the same key, so the lookups here
                            // match the keys written by insertAt and insertNamed.
                            long key = dirNode.computeNameKeyWith( name, salt );
                            ElementKey child = sortedByKey.get( key );
                            if ( child != null )
                            {
                                resolvedEntries.put( name, child );
                            }
                            else
                                if ( !unsortedKeys.contains( key ) )
                                {
                                    // The key was not in the journal, so the array lookup only
                                    // yields a candidate. It is confirmed later, once that element
                                    // has been loaded.
                                    child = parentDir.findKeyByName( key );
                                    if ( child != null )
                                        pendingMatches.put( name, child );
                                }
                        }
                    else
                    {
                        // no names given: return all child keys of the array
                        pendingMatches = null;
                        return parentDir.getChildKeys();
                    }
                    // Returning the candidate keys makes the traversal load them; each one comes
                    // back through the pendingMatches branch below.
                    return pendingMatches.values();
                }
                else
                    if ( pendingMatches != null )
                    {
                        // Only elements that are pending candidates are handled here; any other
                        // element falls through and the method returns null.
                        if ( pendingMatches.containsValue( kpimpl.getEntry() ) )
                        {
                            pendingChildren.put( kpimpl.getEntry(), ( ChildRefIndex ) kpimpl );
                            // we'll use this map to store the names that might not match
                            Map<FileName, ElementKey> extraCandidates = new HashMap<FileName, ElementKey>();
                            // Several names can point to the same candidate element, so every name
                            // mapped to this element is walked.
                            for ( Map.Entry<FileName, ElementKey> entry : pendingMatches.entrySet() )
                                // doing this loop for all FileNames we were given
                                if ( entry.getValue().equals( kpimpl.getEntry() ) )
                                {
                                    FileName currentFileName = entry.getKey();
                                    long currentKey = dirNode.computeNameKeyWith( currentFileName, salt );
                                    // actual search loop
                                    ChildRefIndex source = ( ChildRefIndex ) kpimpl;
                                    boolean found = false;
                                    List<ElementKey> parents;
                                    // Name keys can collide. Each match is recorded, then the
                                    // copy-name sequence is followed (name, its copy name, the
                                    // copy's copy name and so on) until a key is free, unsorted,
                                    // or points to an element not yet loaded.
                                    while ( !found )
                                    {
                                        parents = parentDir.collectKeysByName( currentKey, source, false );
                                        if ( parents.size() > 0 )
                                        {
                                            // Only the first element returned for a key is used.
                                            resolvedEntries.put( currentFileName, parents.get( 0 ) );
                                            currentFileName = currentFileName.createCopyName();
                                            currentKey = dirNode.computeNameKeyWith( currentFileName, salt );
                                            // Copy names already present in the journal resolve to
                                            // their own journal child key, with no lookup in the
                                            // array.
                                            while ( sortedByKey.get( currentKey ) != null )
                                            {
                                                resolvedEntries.put( currentFileName, sortedByKey.get( currentKey ) );
                                                currentFileName = currentFileName.createCopyName();
                                                currentKey = dirNode.computeNameKeyWith( currentFileName, salt );
                                            }
                                            if ( !unsortedKeys.contains( currentKey ) )
                                            {
                                                ElementKey potentialMatch = parentDir.findKeyByName( currentKey );
                                                if ( potentialMatch == null )
                                                    found = true;
                                                else
                                                {
                                                    // If the next candidate has already been loaded, the
                                                    // walk continues from it. If not, it is queued as an
                                                    // extra candidate and this walk stops until it is
                                                    // loaded.
                                                    source = pendingChildren.get( potentialMatch );
                                                    if ( source == null )
                                                    {
                                                        extraCandidates.put( currentFileName, potentialMatch );
                                                        found = true;
                                                    }
                                                }
                                            }
                                            else
                                                found = true;
                                        }
                                        else
                                            found = true;
                                    }
                                }
                            // Only candidates that are not already pending are returned, so the
                            // traversal does not load an element twice. All extras are still added
                            // to pendingMatches.
                            ArrayList<ElementKey> additionalReturn = new ArrayList<ElementKey>();
                            // Add all ElementKeys to the returnvalue, which aren't already in it
                            for ( Map.Entry<FileName, ElementKey> entry : extraCandidates.entrySet() )
                            {
                                if ( !pendingMatches.values().contains( entry.getValue() ) )
                                    additionalReturn.add( entry.getValue() );
                                pendingMatches.put( entry.getKey(), entry.getValue() );
                            }
                            return additionalReturn;
                        }
                    }
                    else
                        if ( kpimpl.getEntry().getElementType() == 47 )
                        {
                            children = new HashSet<ElementKey>();
                            ChildRefIndex index = ( ChildRefIndex ) kpimpl;
                            Collection<ChildRef> childs = index.filterEntries( ElementTypes.PARTITION_LIST, false );
                            for ( ChildRef child : childs )
                                if ( !child.isFlagged() && !parentDir.hasDeletedEntries( child.getVersionStamp() ) )
                                    children.add( child.getChildKey() );
                            return children;
                        }
                        else
                            if ( children != null && children.contains( kpimpl.getEntry() ) )
                            {
                                resolvedEntries.put( ( ( FileItem ) kpimpl ).getName(), kpimpl.getEntry() );
                            }
        return null;
    }


    /**
     * The peer is always locked. The parent is only targeted when targetOnly is set. Children from
     * the index listing and type-47 elements are not locked, and everything else is targeted.
     */
    @Override
    public LockMode lockModeOf ( Element2 kp )
    {
        if ( kp.getEntry().equals( peerKey ) )
            return LockMode.LOCK;
        if ( kp.getEntry().equals( parentKey ) )
            if ( targetOnly )
                return LockMode.TARGET;
            else
                return LockMode.LOCK;
        if ( children != null && children.contains( kp.getEntry() ) )
            return LockMode.NONE;
        if ( kp.getEntry().getElementType() == 47 )
            return LockMode.NONE;
        return LockMode.TARGET;
    }


    @Override
    public ElementKey resolveTarget ( TreeNode kpimpl, FileName name )
    {
        assert kpimpl.getEntry().equals( peerKey );
        // Returns null for any name that was not resolved during the visit, including names whose
        // key was unsorted.
        return resolvedEntries.get( name );
    }


    @Override
    public void applyTarget ( TreeNode kpimpl, JournaledNode parent, ElementKey dummy, ElementKey newFullKP )
            throws ElementException, NamedCommand
    {
        assert singleName : "This method may only be used if object was initialized with one single name: NamedChildIntoChildrenArrayInserter(FileName nameToFind, ElementKey parent)";
        assert kpimpl.getEntry().equals( peerKey );
        assert parent.getEntry().equals( parentKey );
        // The key uses the same salt as the lookup, so the new child takes the slot that the dummy
        // held.
        long nueKey = kpimpl.computeNameKeyWith( participants[ 0 ], salt );
        try
        {
            // A conflict while removing the dummy is only logged; the new child is inserted
            // anyway.
            parent.removeChildFallback( dummy, nueKey );
        }
        catch ( ItemPreconditionException e )
        {
            log.error( "", e );
        }
        parent.insertChild( newFullKP, nueKey );
    }


    @Override
    public void applyParticipant ( TreeNode kpimpl, JournaledNode parent, FileName nueName, ElementKey newKP )
            throws NamedCommand
    {
        assert kpimpl.getEntry().equals( peerKey );
        assert parent.getEntry().equals( parentKey );
        parent.insertChild( newKP, kpimpl.computeNameKeyWith( nueName, salt ) );
    }


    @Override
    public void removeParticipant ( TreeNode kpimpl, JournaledNode parentImpl, FileName nueName, ElementKey newKP )
            throws NamedCommand
    {
        applyParticipant( kpimpl, parentImpl, nueName, newKP );
    }


    /**
     * Given a {@link TreeNode}, find a filename not yet used by that TreeNode, trying <tt>namePattern</tt> first, and
     * if that is in use, modify it until a free filename is found.
     * 
     * @return a name not yet used by the node.
     */
    @Override
    public FileName findParticipant ( TreeNode kpimpl, FileName namePattern )
    {
        assert kpimpl.getEntry().equals( peerKey );
        // Only names resolved during the visit count as used. A name never passed to the
        // constructor always looks free.
        while ( resolveTarget( kpimpl, namePattern ) != null )
        {
            namePattern = namePattern.createCopyName();
        }
        return namePattern;
    }


    @Override
    public void updateParticipant ( TreeNode kpimpl, JournaledNode parent, FileName nueName, ElementKey newKP )
            throws TypedName
    {
        assert kpimpl.getEntry().equals( peerKey );
        assert parent.getEntry().equals( parentKey );
        try
        {
            // A conflict is only logged, so the caller sees success.
            parent.removeDeletedChild( newKP, kpimpl.computeNameKeyWith( nueName, salt ) );
        }
        catch ( ItemPreconditionException e )
        {
            log.error( "", e );
        }
    }


    @Override
    public void checkParticipant ( TreeNode kpImpl, JournaledNode parent, FileName name, ElementKey oldKey ) throws ElementException
    {
        assert kpImpl.getEntry().equals( peerKey );
        assert parent.getEntry().equals( parentKey );
        try
        {
            // A conflict is only logged, so the caller sees success.
            parent.removeChildFallback( oldKey, kpImpl.computeNameKeyWith( name, salt ) );
        }
        catch ( ItemPreconditionException e )
        {
            log.error( "", e );
        }
    }
}
