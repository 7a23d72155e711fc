package app.ui;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import lombok.SneakyThrows;

/**
 * Elements by key, kept in memory while memory allows and backed by the disk cache: a lookup that
 * misses in memory reads the disk copy, and every store and removal reaches both; the disk only
 * while its session has not closed it (a fetch may still arrive then, and builds on the opened
 * elements memory keeps). The disk cache's failures pass through undeclared.
 */
public class ElementMap {

	private final PersistentCache<KeyPair, Element2> disk;
	private final HashMap<KeyPair, SoftReference<Element2>> memory = new HashMap<>();

	public ElementMap(PersistentCache<KeyPair, Element2> disk) {
		this.disk = disk;
	}

	/** The element held in memory, or null; the disk is not read. */
	public synchronized Element2 getCached(KeyPair pair) {
		SoftReference<Element2> ref = memory.get(pair);
		return ref == null ? null : ref.get();
	}

	/**
	 * The element in memory, or else its disk copy, which is then kept in memory too and, as the
	 * latest version known, starts its own version chain.
	 */
	@SneakyThrows
	public synchronized Element2 fetchElement(KeyPair pair) {
		Element2 element = getCached(pair);
		if (element == null && !disk.isClosed()) {
			element = disk.get(pair);
			if (element != null) {
				element.insertSuccessor(null);
				memory.put(pair, new SoftReference<>(element));
			}
		}
		return element;
	}

	@SneakyThrows
	public synchronized void putElement(KeyPair pair, Element2 element) {
		memory.put(pair, new SoftReference<>(element));
		if (!disk.isClosed())
			disk.put(pair, element);
	}

	@SneakyThrows
	public synchronized void remove(KeyPair pair) {
		memory.remove(pair);
		if (!disk.isClosed())
			disk.remove(pair);
	}

	public synchronized void close() {
		disk.close();
	}
}
