/*
 * Holds two synchronized maps of typed element keys, which clear empties. DeviceRegistryImpl calls
 * clear on logout.
 */
package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SessionCache {
	private final Map<TypedElement, TypedElement> keyMap;
	private final Map<TypedElement, TypedElement> idMap;

	public SessionCache() {
		this.keyMap = Collections.synchronizedMap(new HashMap<TypedElement, TypedElement>());
		this.idMap = Collections.synchronizedMap(new HashMap<TypedElement, TypedElement>());
	}

	public void clear() {
		idMap.clear();
		keyMap.clear();
	}
}
