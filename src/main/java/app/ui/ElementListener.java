package app.ui;

/**
 * Receives a requested element: onElementUpdated with a cached copy, onElementReady with a
 * fetched one, or onError.
 */
public interface ElementListener {

	void onElementReady(Element2 element);

	void onElementUpdated(Element2 element);

	void onError(ElementException e);
}
