package app.ui;

import java.util.ArrayList;

/**
 * Passes a transaction's result on to every handler added to it, in the order they were added.
 */
public class CompositeHandler implements ResultHandler {

    private final ArrayList<ResultHandler> handlers = new ArrayList<>();

    public synchronized void add(ResultHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    private synchronized ResultHandler[] snapshot() {
        return handlers.toArray(new ResultHandler[handlers.size()]);
    }

    @Override
    public void handleEvent(Transaction transaction, ServiceException e) {
        for (ResultHandler handler : snapshot()) {
            handler.handleEvent(transaction, e);
        }
    }

    @Override
    public void handleCompletion(Transaction transaction) {
        for (ResultHandler handler : snapshot()) {
            handler.handleCompletion(transaction);
        }
    }
}
