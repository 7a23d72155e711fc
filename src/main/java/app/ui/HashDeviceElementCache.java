/*
 * Keeps one LRU cache of up to 500 elements per device in a HashMap. Every method is synchronized
 * on this object, so the map and its caches change under one lock.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.util.HashMap;
import java.util.Map;

public class HashDeviceElementCache implements DeviceElementCache {
	private final Map<DeviceId, LruCache<TypedElement, FileNode3>> map;

	public HashDeviceElementCache() {
		this.map = new HashMap<DeviceId, LruCache<TypedElement, FileNode3>>();
	}

	@Override
	public synchronized FileNode3 get2(DeviceId deviceId, TypedElement elementKey) {
		// An unknown device returns null without creating a cache.
		return map.containsKey(deviceId) ? map.get(deviceId).get(elementKey) : null;
	}

	@Override
	public synchronized void put2(DeviceId deviceId, TypedElement elementKey, FileNode3 element) {
		if (!map.containsKey(deviceId)) {
			// A device's cache is created on the first put for it.
			map.put(deviceId, new LruCache<TypedElement, FileNode3>(500));
		} else {
			map.get(deviceId).remove(elementKey);
		}
		map.get(deviceId).put(elementKey, element);
	}

	@Override
	public synchronized void clear() {
		map.clear();
	}

	@Override
	public synchronized void remove2(DeviceId deviceId) {
		map.remove(deviceId);
	}
}
