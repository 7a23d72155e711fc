/*
 * Trove procedure that WeakValueCache passes to retainEntries: an entry is kept only while its
 * weak reference still holds a value.
 */
package app.ui;

import gnu.trove.procedure.TObjectObjectProcedure;

import java.lang.ref.WeakReference;

public class WeakValueFilter<K, V>
    implements TObjectObjectProcedure
{

    public WeakValueFilter()
    {
    }

    public boolean isAlive(K key, WeakReference<V> ref)
    {
        return ref.get() != null;
    }

    @Override
    public boolean execute(Object key, Object ref)
    {
        return isAlive((K) key, (WeakReference<V>) ref);
    }
}
