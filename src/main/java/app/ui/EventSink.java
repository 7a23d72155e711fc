package app.ui;

/**
 * Receives the element events posted by an event manager.
 */
public interface EventSink {

	void onEvent(ElementEvent event);
}
