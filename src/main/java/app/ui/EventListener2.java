package app.ui;

/**
 * Callback that is notified about new events
 */
public interface EventListener2 extends ByteSink {
    /**
     * Call for a new event
     *
     * @param event
     */
    public void onEvent(Container2 event);
}
