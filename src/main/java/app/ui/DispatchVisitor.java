/*
 * Carries one event's source, category and data through a listener-list visit, handing the same
 * three values to each listener it is given.
 */
package app.ui;

class DispatchVisitor implements ListenerVisitor
{

    final Source source;
    final Category eventType;
    final Object data;
    final TransferEventDispatcher owner;
    
    DispatchVisitor(final TransferEventDispatcher owner, final Source source, 
            final Category eventType, final Object data) {
        this.owner=owner;
        this.source = source;
        this.eventType = eventType;
        this.data = data;
    }

    public void notifyListener(final Listener2 l) {
        l.onEvent(source, eventType, data);
    }

    /**
     * Visited items are cast to Listener2, so the visited list must hold only those.
     */
    public void visit(final Object item) {
        notifyListener((Listener2)item);
    }
}
