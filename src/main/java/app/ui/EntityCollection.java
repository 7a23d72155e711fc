package app.ui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The change listeners of the sessions; a change is passed on to each of them.
 */
public class EntityCollection implements ChangeListener {

	private final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

	public void add(ChangeListener listener) {
		listeners.add(listener);
	}

	public void remove(ChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onChanged() {
		for (ChangeListener listener : listeners)
			listener.onChanged();
	}
}
