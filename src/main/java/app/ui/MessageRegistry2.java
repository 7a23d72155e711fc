/*
 * Maps a short message type to a new record by asking the registered RecordFactory handlers in
 * order; the first factory that returns a record for a type is cached for that type. The
 * constructor chains this registry into SerializableException.DESERIALIZER, and findType serves
 * that chain by casting the record it creates.
 */
package app.ui;

import gnu.trove.map.hash.TShortObjectHashMap;

import java.util.ArrayList;

public class MessageRegistry2 extends MessageTypeChain {

	private ArrayList<RecordFactory> handlers = new ArrayList<RecordFactory>();

	private TShortObjectHashMap<RecordFactory> handlerCache = new TShortObjectHashMap<RecordFactory>(100);

	public MessageRegistry2() {
		SerializableException.DESERIALIZER.chain(this);
	}

	public synchronized void addHandler(RecordFactory registry) {
		this.handlers.add(registry);
	}

	@Override
	protected SerializableException findType(short type) {
		return (SerializableException) findMessageValue(type);
	}

	public final TypedMessage findMessage(short type) {
		return findMessageValue(type);
	}

	protected TypedMessage findMessageValue(short type) {
		RecordFactory handler = findHandler(type);
		if (handler == null)
			return null;
		TypedMessage m = handler.newRecord(type);
		assert (m != null);
		return m;
	}

	private synchronized RecordFactory findHandler(short type) {
		RecordFactory handler = handlerCache.get(type);
		if (handler == null) {
			for (int i = 0; i < handlers.size(); i++) {
				RecordFactory candidate = handlers.get(i);
				// Probing creates a throwaway record; a factory that returns null for a type is
				// treated as not handling it.
				TypedMessage msg = candidate.newRecord(type);
				if (msg != null) {
					handler = candidate;
					// Only hits are cached, so unknown types rescan every handler on each lookup,
					// and handlers added later cannot take over a type already cached.
					handlerCache.put(type, handler);
					return handler;
				}
			}
			return null;
		} else
			return handler;
	}

}
