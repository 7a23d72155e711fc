package app.ui;

/**
 * Receives a filter key array with its related keys.
 */
public interface ElementListener2 extends ByteSink {
	void onElements(ElementKey[] filter, ElementKey[] relations);
}
