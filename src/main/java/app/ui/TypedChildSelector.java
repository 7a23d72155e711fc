/*
 * Selects children of given types from the access lists of file items. The start key is expanded
 * when its element arrives, and after that each file item loaded on a non-entering call yields its
 * own entries of those types. No element is locked and every failure is rethrown.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

public class TypedChildSelector extends TargetFinder
{
    private final boolean singleShot;
    private final byte[] types;
    private ElementKey pendingKey;


    public TypedChildSelector ( ElementKey targetKey, boolean singleShot, byte... types )
    {
        assert targetKey != null;
        this.pendingKey = targetKey;
        this.types = types;
        this.singleShot = singleShot;
    }


    @Override
    public Collection<ElementKey> findTargets ( Element2 element, boolean enter )
    {
        if ( pendingKey == null )
        {
            if ( !enter && element instanceof FileItem )
            {
                return selectTyped( ( FileItem ) element );
            }
            else
                return null;
        }
        else
            if ( element.getEntry().equals( pendingKey ) )
            {
                pendingKey = null;
                return selectTyped( ( FileItem ) element );
            }
            else
                if ( !singleShot )
                {
                    // When the first element is not the start key and singleShot is off, the start
                    // key is returned as the next target and forgotten; with singleShot set
                    // nothing is returned and the key is kept.
                    ArrayList<ElementKey> results = new ArrayList<ElementKey>( 1 );
                    results.add( pendingKey );
                    pendingKey = null;
                    return results;
                }
                else
                    return null;
    }


    private Collection<ElementKey> selectTyped ( FileItem element )
    {
        return element.getAccessList().entriesOf( types );
    }


    @Override
    public LockMode lockModeOf ( Element2 element )
    {
        return LockMode.NONE;
    }


    @Override
    public void fail ( ElementException hr ) throws ElementException
    {
        throw hr;
    }
}
