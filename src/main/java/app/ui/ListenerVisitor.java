package app.ui;

/**
 * Called by {@link ListenerList#visitAll} once per registered listener.
 */
public interface ListenerVisitor {

	void visit(Object listener);
}
