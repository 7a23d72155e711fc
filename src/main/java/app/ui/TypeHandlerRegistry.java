package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session's cache of element flyweights, one per key pair, made by the element factory on first
 * use. The room of the session is the default handler: the root folder of its node space.
 */
public class TypeHandlerRegistry {
	private final ElementFactory factory;
	private final GroupModel defaultHandler;
	private final HashMap<KeyPair, Source> entries = new HashMap<KeyPair, Source>();
	private final List<ElementCreator> factories = new CopyOnWriteArrayList<ElementCreator>();

	public TypeHandlerRegistry(Session2 session, Room room) {
		this.factory = new ElementFactory(session);
		final KeyPair roomKey = room.ownerPointer();
		this.defaultHandler = new GroupModel(session, roomKey);
		defaultHandler.bind(room);
		entries.put(roomKey, defaultHandler);
	}

	/**
	 * Adds a factory for further element types; it is asked before the default factory for the
	 * types it lists.
	 */
	public void addFactory(ElementCreator creator) {
		factories.add(creator);
	}

	public GroupModel getDefaultHandler() {
		return defaultHandler;
	}

	/** The entry held for the key, or null when none was made yet. */
	public synchronized Source find(KeyPair key) {
		return entries.get(key);
	}

	public synchronized Source get(KeyPair key) {
		Source source = entries.get(key);
		if (source == null) {
			source = creatorFor(key.getElementType()).createElement(key);
			entries.put(key, source);
		}
		return source;
	}

	private ElementCreator creatorFor(byte type) {
		for (ElementCreator creator : factories) {
			for (byte supported : creator.getSupportedTypes()) {
				if (supported == type) {
					return creator;
				}
			}
		}
		return factory;
	}
}
