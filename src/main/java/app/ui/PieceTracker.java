package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the progress of the streams being read into the cache and tells its listeners when one
 * is added, advances or ends.
 */
public class PieceTracker {

	private final List<ProgressTracker> trackers = new ArrayList<ProgressTracker>();
	private final List<ItemListener2> listeners = new CopyOnWriteArrayList<ItemListener2>();

	public ProgressTracker track(StreamSource source) {
		ProgressTracker tracker = new ProgressTracker(this, source);
		synchronized (trackers) {
			trackers.add(tracker);
		}
		for (ItemListener2 l : listeners) {
			l.onAdded(tracker);
		}
		return tracker;
	}

	public void onProgress(ProgressTracker tracker) {
		for (ItemListener2 l : listeners) {
			l.onChanged(tracker);
		}
	}

	public void unregister(ProgressTracker tracker) {
		boolean removed;
		synchronized (trackers) {
			removed = trackers.remove(tracker);
		}
		if (removed) {
			for (ItemListener2 l : listeners) {
				l.onRemoved(tracker);
			}
		}
	}

	/**
	 * The stream being read: the one added last when latest is set, else the one added first;
	 * null when none is tracked.
	 */
	public ProgressTracker getCurrent(boolean latest) {
		synchronized (trackers) {
			if (trackers.isEmpty()) {
				return null;
			}
			return trackers.get(latest ? trackers.size() - 1 : 0);
		}
	}

	/** Adds a listener and tells it of the streams already tracked. */
	public void addListener(ItemListener2 listener) {
		List<ProgressTracker> current;
		synchronized (trackers) {
			current = new ArrayList<ProgressTracker>(trackers);
		}
		listeners.add(listener);
		for (ProgressTracker t : current) {
			listener.onAdded(t);
		}
	}

	public void removeListener(ItemListener2 listener) {
		listeners.remove(listener);
	}
}
