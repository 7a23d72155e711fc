/*
 * Turns sync callbacks for one info into StatusEvent objects offered to the tracker's unbounded
 * queue, without taking the tracker's lock.
 */
package app.ui;

class QueuedStatusListener implements SyncListener {
    final BackupInfo info;
    final FileStatusTracker tracker;

    QueuedStatusListener(FileStatusTracker tracker, BackupInfo si) {
        this.tracker = tracker;
        this.info = si;
    }

    @Override
    public void onConflict(SyncAction2 action, FileStatus status) {
        tracker.eventQueue.offer(new StatusEvent(tracker, action.getPath(), info, status, tracker));
    }

    @Override
    public void onDeleted(SyncAction2 action, FileStatus status) {
        tracker.eventQueue.offer(new StatusEvent(tracker, action.getPath(), info, status, tracker));
    }

    @Override
    public void onCreated(SyncAction2 action, FileStatus status) {
        tracker.eventQueue.offer(new StatusEvent(tracker, action.getPath(), info, status, tracker));
    }

    @Override
    public void onIdle() {
        // A null path with OK stands for the whole info, which markSafe handles by clearing all
        // per-path state. The info then leaves monitoredInfos, possibly before this event is
        // processed.
        tracker.eventQueue.offer(new StatusEvent(tracker, null, info, FileStatus.OK, tracker));

        // stop monitoring this info
        tracker.monitoredInfos.remove(info);
    }
}
