package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the session's dumps by id and tells the listeners of every change.
 */
public class DumpManager {

	private final Map<Long, Dump> dumps = new LinkedHashMap<Long, Dump>();
	private final List<DumpListener> listeners = new CopyOnWriteArrayList<DumpListener>();

	public void addListener(DumpListener listener) {
		listeners.add(listener);
	}

	public synchronized Collection<Dump> getDumps() {
		return new ArrayList<Dump>(dumps.values());
	}

	public void add(Dump dump) {
		synchronized (this) {
			dumps.put(dump.getDumpInfo().getId(), dump);
		}
		fireChanged();
	}

	public void delete(long id) {
		synchronized (this) {
			if (dumps.remove(id) == null) {
				return;
			}
		}
		fireChanged();
	}

	private void fireChanged() {
		Collection<Dump> current = getDumps();
		for (DumpListener listener : listeners) {
			listener.setDumps(current);
		}
	}
}
