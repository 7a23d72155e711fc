/*
 * Takes the key's list of pending loads out of the shared map under its lock, then calls onLoaded
 * on each entry outside the lock; a missing list does nothing.
 */
package app.ui;

import java.util.ArrayList;

class FlushTask implements Runnable {

    final StampLoadCallback context;

    FlushTask(StampLoadCallback callback) {
        this.context = callback;
    }

    public void run() {
        ArrayList list;
        synchronized (context.store.pendingLoads) {
            list = (ArrayList) context.store.pendingLoads.remove(context.key);
        }
        if (list != null) {
            for (Object loadResult : list) {
                Scheduled scheduled = (Scheduled) loadResult;
                scheduled.onLoaded();
            }
        }
    }
}
