/*
 * Wraps a KeyValueStore built by CacheWrapper with key and state serializers. getState never
 * returns null: for a missing key it returns a new quota of the key's element type without storing
 * it. Checked cache exceptions are rethrown unchecked, except that putState passes
 * CacheClosedException on to the caller.
 */
package app.ui;

/**
 * Provides appropriate data accessors for quota related items of interest
 * 
 * 
 */
public class StateCache {

	private KeyValueStore<ElementKey, AbstractQuota> cache;

	public StateCache(CacheWrapper cw, byte cacheName) {
		cache = cw.newMap(cacheName, new ReferenceSerializer(),
				new StateSerializer());
	}

	public AbstractQuota getState(ElementKey key) {
		try {
			AbstractQuota state = cache.get(key);
			if (state == null)
				state = AbstractQuota.createByType(key.getElementType());
			return state;
		} catch (DbSerializationException e1) {
			throw new RuntimeException(e1);
		} catch (CacheLockException e1) {
			throw new RuntimeException(e1);
		} catch (CacheClosedException e1) {
			throw new RuntimeException(e1);
		}
	}

	public void putState(ElementKey k, AbstractQuota state) throws CacheClosedException {
		try {
			cache.put(k, state);
		} catch (DbSerializationException e) {
			throw new RuntimeException(e);
		} catch (CacheLockException e) {
			throw new RuntimeException(e);
		} catch (BusyException e) {
			throw new RuntimeException(e);
		}
	}

}
