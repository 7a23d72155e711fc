/*
 * Keeps a name-to-key map, its reverse and a name-to-profile map, each a SafeCache over one
 * CacheWrapper told apart by prefix bytes 1, 2 and 0. getByName checks each hit against the
 * StampStore and drops all three entries for a key reported deleted. store and put write both
 * directions, and removeByValue finds the name through the reverse map and clears every map.
 */
package app.ui;

public class ItemCache {
	
	private SafeCache<String, ElementKey> nameToItem;
	private SafeCache<ElementKey, String> itemToName;
	private SafeCache<String, Profile> nameToProfile;
	private StampStore keyStore;
	
	
	public ItemCache(CacheWrapper cache, StampStore keyStore) {
		this.keyStore = keyStore;
		nameToItem = new SafeCache<String, ElementKey>(cache, (byte) 1, new StringCodec(), new ReferenceSerializer());
		itemToName = new SafeCache<ElementKey, String>(cache, (byte) 2, new ReferenceSerializer(), new StringCodec());
		nameToProfile = new SafeCache<String, Profile>(cache, (byte) 0, new StringCodec(), new ItemSerializer(this));
	}

	public ElementKey getByName(String name) {
		ElementKey result = nameToItem.get(name);
		if (result != null) {
			try {
				keyStore.getValue(new KeyPair(result));
			} catch (ElementDeletedException e) {
				// the item no longer exists, drop the stale entries
				removeByValue(result);
				result = null;
			}
		}
		return result;
	}

	public synchronized void put(String name, ElementKey result) {
		nameToItem.put(name, result);
		itemToName.put(result, name);
	}
	
	public Profile findCached(Handle ownerId) {
		ElementKey result = getByName(ownerId.getName());
		Profile cached = nameToProfile.get(ownerId.getName());
		// A profile counts as found only when the name still resolves to the profile's own key and
		// its owner key is set.
		if (cached != null && result != null) {
			if (result.equals(cached.getKey())) {
				if (cached.getOwnerKey() != null) {
					return cached;
				}
			}
		}
		return null;
	}

	public void store(Profile profile) {
		nameToProfile.put(profile.getUserId().getName(), profile);
		put(profile.getUserId().getName(), profile.getKey());
	}

	public synchronized String removeByValue(ElementKey key) {
		String itemName = itemToName.get(key);
		if (itemName != null) {
			itemToName.remove(key);
			nameToProfile.remove(itemName);
			nameToItem.remove(itemName);
		}
		return itemName;
	}
	
}
