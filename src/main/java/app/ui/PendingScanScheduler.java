/*
 * Scan scheduler that also turns poll messages into partial scans: onMessage buffers file-list
 * messages under the queue lock and wakes take, and before each take attempt the buffer is
 * resolved to relative paths and scheduled. Too many or incomplete changes, or a content error,
 * fall back to pausing, which later yields one root scan.
 */
package app.ui;

import java.util.ArrayList;

public class PendingScanScheduler extends ScanScheduler implements PollListener {

    private final ArrayList<FileListMessage> items;
    private final Session2 session;


    public PendingScanScheduler(Session2 session) {
        this.session = session;
        items = new ArrayList<FileListMessage>();
    }

    /**
     * Messages arriving while paused are dropped.
     */
    @Override
    public void onMessage(FileListMessage changes) {
        synchronized (queue) {
            if (!isPaused()) {
                items.add(changes);
                queue.notifyAll();
            }
        }
    }

    /**
     * Runs inside take while the queue lock is held. Only entries of special types or type 18 are
     * resolved, each relative to the message's source folder, and a null relative path is skipped.
     * The buffer is emptied whatever the outcome.
     */
    private void processKeys() {
        if (isOverLimit()) {
            suspend(true);
        } else {
            try {
                ArrayList<Path> pendings = new ArrayList<Path>(items.size());
                for (FileListMessage message : items) {
                    assert message.getSourceInfo().getElement().matchesAnyType(ElementTypes.SPECIAL_TYPES);
                    FolderItem2 folder = (FolderItem2) session.getEntryByRef(message.getSourceInfo());
                    for (ElementKey id : message.getItems()) {
                        if (id.matchesAnyType(ElementTypes.SPECIAL_TYPES) || id.matchesType((byte) 18)) {
                            AbstractFileItem2 item = (AbstractFileItem2) session.getEntryFor(folder.getOwner(), id);
                            Path path = item.findRelativePath(folder);
                            if (path != null) {
                                pendings.add(path);
                            }
                        }
                    }

                }
                if (!pendings.isEmpty()) {
                    scheduleAll(pendings.toArray(new Path[pendings.size()]));
                }
            } catch (ContentException e) {
                pause();
            }
        }
        items.clear();
    }

    /**
     * True if any message is incomplete or buffered items plus queued scans exceed maxSize; e.g.
     * 990 queued plus messages of 6 and 5 items gives 1001 > 1000.
     */
    private boolean isOverLimit() {
        assert maxSize <= 10000;
        int numChanges = 0;
        for (FileListMessage entry : items) {
            if (entry.isComplete()) {
                numChanges += entry.getItems().size();
            } else {
                return true;
            }
        }
        return queue.size() + numChanges > maxSize;
    }

    @Override
    protected final void clearAll() {
        super.clearAll();
        items.clear();
    }

    @Override
    protected void beforeTake() {
        processKeys();
    }

}
