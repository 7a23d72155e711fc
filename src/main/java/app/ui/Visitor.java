/*
 * Double-dispatch contract with one visit overload per handler type. Each overload receives the
 * handler plus that request's arguments, such as keys, names and an AccessProvider.
 */
package app.ui;

public interface Visitor {

    void visit(ItemsCallback callback, AccessProvider start);

    /**
     * This overload is deprecated but still declared, so every implementer must provide it.
     */
    @Deprecated
    void visit(ArrayResultListener listener, DefaultName target, AccessProvider timestamp);

    void visit(QuotaHandler listener, AccessProvider timestamp);

    void visit(BatchListener listener, ElementKey[] batch, MachineId node, AccessProvider timestamp);
    
    void visit(SelectedHandler selection, DefaultName entry, ElementKey item);

    void visit(ElementsHandler listener, DefaultName item, AccessProvider timestamp);

    void visit(StartHandler start, DefaultName position, DefaultName max, AccessProvider maxAge);

}
