/*
 * Callback that receives an event's source, its category and an untyped payload.
 */
package app.ui;

public interface Listener2 {

    void onEvent(Source source, Category category, Object data);

}
