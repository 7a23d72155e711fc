package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Task queue maintainer for
 * {@link GlSyncSession}
 */
 class TaskQueue5 {

    /**
     * Keys currently held in flight; a set, so acquiring the same key twice holds it only once.
     */
    private final Set<ElementKey> activeSet;
    /**
     * Keys waiting to run; a list, so duplicates are kept and dequeue removes one occurrence at a
     * time.
     */
    private final List<ElementKey> queuedList;

    private boolean finished;
    private boolean closed;

    public TaskQueue5() {
        queuedList = new ArrayList<ElementKey>();
        activeSet = new HashSet<ElementKey>();
        finished = false;
        closed = false;
    }

    /**
     * Enqueue task for later execution
     *
     * @param key
     *            the key
     * @return true, as the key is always appended
     */
    boolean enqueue(ElementKey key) {
        return queuedList.add(key);
    }

    /**
     * Release task from queue
     *
     * @param key
     *            the key
     */
    void release(ElementKey key) {
        // Releasing a key that was never acquired has no effect.
        activeSet.remove(key);
    }

    /**
     * Put a task in active queue if not already present
     *
     * @param key
     *            the key
     * @return true, if successful
     */
    boolean acquire(ElementKey key) {
        // Returns false when the key is already active, so callers can detect a duplicate acquire.
        return activeSet.add(key);
    }

    /**
     * Remove task from queue
     *
     * @param key
     *            the key
     * @return true, if present and removed
     */
    boolean dequeue(ElementKey key) {
        return queuedList.remove(key);
    }

    /**
     * Checks if is empty
     *
     * @return true, if is empty
     */
    private boolean isEmpty() {
        // Empty only when nothing is queued and nothing is active; a key stays queued until it is
        // dequeued.
        return activeSet.isEmpty() && queuedList.isEmpty();
    }

    /**
     * Returns whether the queue is finished
     *
     * @return true, if is finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Set the finished state
     *
     * @param finished
     *            the finished to set
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Returns whether the queue has been closed
     *
     * @return true, if is closed
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * @param closed
     *            the closed to set
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Evaluate completion of all queued tasks.
     *
     * @return true, if no tasks remain
     */
    public boolean tryFinish() {
        // Finishing also clears the closed flag, so a finished queue reports done through the
        // finished flag alone.
        if (isEmpty()) {
            setFinished(true);
            setClosed(false);
            return true;
        }
        return false;
    }

    /**
     * Checks if is finished or closed
     *
     * @return true, if is done
     */
    public boolean isDone() {
        // Either flag counts as done; reset clears both flags but leaves queued and active keys in
        // place.
        return isClosed() || isFinished();
    }

    /**
     * Restart queue
     */
    public void reset() {
        setClosed(false);
        setFinished(false);
    }

}
