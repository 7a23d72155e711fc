package app.ui;

import java.util.HashMap;

/**
 * The session's cache of element flyweights, one per key pair, made by the element factory on first
 * use. The room of the session is the default handler: the root folder of its node space.
 */
public class TypeHandlerRegistry {
	private final ElementFactory factory;
	private final GroupModel defaultHandler;
	private final HashMap<KeyPair, Source> entries = new HashMap<KeyPair, Source>();

	public TypeHandlerRegistry(Session2 session, Room room) {
		this.factory = new ElementFactory(session);
		final KeyPair roomKey = room.ownerPointer();
		this.defaultHandler = new GroupModel(session, roomKey);
		defaultHandler.bind(room);
		entries.put(roomKey, defaultHandler);
	}

	public GroupModel getDefaultHandler() {
		return defaultHandler;
	}

	public synchronized Source get(KeyPair key) {
		Source source = entries.get(key);
		if (source == null) {
			source = factory.createElement(key);
			entries.put(key, source);
		}
		return source;
	}
}
