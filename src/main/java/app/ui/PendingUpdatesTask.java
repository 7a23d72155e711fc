/*
 * Runnable that drains the view's queued events and documents and applies them together in one
 * batch.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class PendingUpdatesTask implements Runnable {
    final GroupTreeController view;

    PendingUpdatesTask(GroupTreeController view) {
        this.view = view;
    }

    @Override
    public void run() {
        final List events = new ArrayList();
        List documents = new ArrayList();
        // Copying, clearing and resetting refreshScheduled all happen under the lock on
        // pendingEvents, so no entry falls between copy and clear while producers lock the same
        // object; applyResults then runs outside the lock.
        synchronized (view.pendingEvents) {
            events.addAll(view.pendingEvents);
            view.pendingEvents.clear();
            documents.addAll(view.pendingDocuments);
            view.pendingDocuments.clear();
            view.refreshScheduled = false;
        }
        view.applyResults(events, documents);
    }
}
