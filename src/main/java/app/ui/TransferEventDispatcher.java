/*
 * Fans each received event out to the registered listeners through a DispatchVisitor.
 */
package app.ui;

public class TransferEventDispatcher extends ListenerList<Listener2> implements Listener2 {

    public void onEvent(final Source source, final Category type, final Object e) {
        visitAll(new DispatchVisitor(this, source, type, e));
    }
}
