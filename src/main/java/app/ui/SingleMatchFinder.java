/*
 * Loads one target element and calls onMatch the first time it is seen. The first findTargets call
 * returns the target key whatever element it receives, and later calls only watch for that key.
 * Failures are ignored, and chooseKey prefers a forced key when one is set.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;

public class SingleMatchFinder extends TargetFinder
{
    private boolean found;
    private boolean started;
    private ElementKey forcedKey;
    protected ElementKey targetKey;


    public SingleMatchFinder ( ElementKey targetKey )
    {
        this( null, targetKey );
    }


    public SingleMatchFinder ( ElementKey forcedKey, ElementKey targetKey )
    {
        this.forcedKey = forcedKey;
        this.targetKey = targetKey;
        started = false;
        found = false;
    }


    @Override
    public Collection<ElementKey> findTargets ( Element2 element, boolean enter )
    {
        if ( !started )
        {
            started = true;
            return Collections.singletonList( targetKey );
        }
        else
        {
            // found keeps onMatch to one call even if the target is reached again.
            if ( !found && element.getEntry().equals( targetKey ) )
            {
                onMatch( element );
                found = true;
            }
            return null;
        }
    }


    protected void onMatch ( Element2 element )
    {
        // no-op to optionally override
    }


    @Override
    public void fail ( ElementException t ) throws ElementException
    {
    }


    @Override
    public ElementKey chooseKey ( ElementKey childRefKey, ElementKey nueVal )
    {
        // Without a forced key the child reference key is used; the new value is never chosen.
        return forcedKey == null ? childRefKey : forcedKey;
    }
}
