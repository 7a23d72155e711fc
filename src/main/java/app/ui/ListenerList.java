package app.ui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread-safe list of listeners. Visiting works on a snapshot, so listeners may be added or
 * removed while an event is being delivered.
 */
public class ListenerList<T> {

	private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();

	private Class<T> listenerClass;

	/**
	 * Restricts later additions to instances of the given type.
	 */
	public void setListenerClass(Class<T> listenerClass) {
		this.listenerClass = listenerClass;
	}

	/**
	 * Adds the listener unless it is already registered.
	 */
	public void add(T listener) {
		listeners.addIfAbsent(listenerClass == null ? listener : listenerClass.cast(listener));
	}

	public void remove(T listener) {
		listeners.remove(listener);
	}

	public void visitAll(ListenerVisitor visitor) {
		for (T listener : listeners) {
			visitor.visit(listener);
		}
	}
}
