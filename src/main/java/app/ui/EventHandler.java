/*
 * Callback that EventBus2 invokes for each event the handler subscribed to.
 */
package app.ui;

public interface EventHandler {

    void handleEvent(AppEvent event, Object source, Object... args);

}
