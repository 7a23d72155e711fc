/*
 * Base for a job identified by its content key's hash and attached to one or more groups.
 * Registering groups with the engine and telling listeners about state and progress are handed to
 * the static jobQueue as small Runnable tasks. Group edits replace the array under one static lock
 * shared by all jobs, while readers take it unlocked. init must be called to register the groups;
 * dispose unregisters them and drops the listeners.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class Task3 {

  public static final SerialExecutor jobQueue = new SerialExecutor("Jobs");

  /**
   * A job whose only group is this value is hidden; the add and remove tasks skip it and
   * getVisibleGroups leaves it out.
   */
  public static final KeyPair HIDDEN_GROUP = KeyPair.EMPTY;

  private static Object lock = new Object();

  private BaseContent key;

  private KeyPair[] groups;

  private long lastActivity;

  private ObserverList<StateChangeListener> listeners;

  public Task3(BaseContent key, KeyPair... groups) {
    assert groups.length > 0;
    this.groups = groups;
    this.key = key;
    this.lastActivity = Clock.milliTime();
  }

  public BaseContent getKey() {
    return key;
  }

  public boolean isHidden() {
    return groups.length == 1 && groups[0].equals(KeyPair.EMPTY);
  }

  /**
   * The constructor registers nothing; groups reach the engine only once init queues them.
   */
  public void init() {
    attach(groups);
  }

  public boolean needsRefresh() {
    return false;
  }

  final TransferNotifier getEngine() {
    return DomainApplication.getQueue().getHandler();
  }

  public void dispose() {
    // Runs before listeners is cleared, since notifyOperation does nothing when the list is null.
    notifyOperation("dispose");
    listeners = null;
    detach(groups);
  }

  protected void touch() {
    lastActivity = Clock.milliTime();
  }

  // Group registration is done on the job queue.
  protected void attach(KeyPair... groups) {
    jobQueue.execute(new AddGroupsTask(this, groups));
  }

  protected void detach(KeyPair... groups) {
    jobQueue.execute(new RemoveGroupsTask(this, groups));
  }

  /**
   * Matches each group by its element key; matches are collected under the lock but detached only
   * after it is released.
   */
  public void removeByKey(ElementKey elementKey) {
    List<KeyPair> found = new ArrayList<KeyPair>();
    synchronized (lock) {
      for (int i = 0; i < groups.length; ++i) {
        if (groups[i].getElement().equals(elementKey)) {
          found.add(groups[i]);
          // Removes every matching group, stepping i back after each removal. Every match found is
          // detached.
          groups = ArrayUtil.removeAt(groups, i, new KeyPair[groups.length - 1]);
          --i;
        }
      }
    }
    if (!found.isEmpty()) {
      detach(found.toArray(new KeyPair[found.size()]));
    }
  }

  public void addGroup(KeyPair group) {
    boolean changed;
    synchronized (lock) {
      int length = groups.length;
      // A group already present leaves the array, and so its length, unchanged, so changed is
      // false and nothing is attached.
      groups = ArrayUtil.addIfAbsent(groups, group, new KeyPair[groups.length + 1]);
      changed = length != groups.length;
    }
    if (changed) {
      attach(group);
    }
  }

  /**
   * Reads groups without the lock; for [EMPTY, g] it returns a new array [g], otherwise the
   * current array itself.
   */
  public KeyPair[] getVisibleGroups() {
    KeyPair nodePairs[] = groups;
    if (ArrayUtil.contains(nodePairs, HIDDEN_GROUP)) {
      return ArrayUtil.remove(nodePairs, HIDDEN_GROUP, new KeyPair[nodePairs.length - 1]);
    }
    return nodePairs;
  }

  /**
   * Returns the progress of the job in percent.
   */
  public abstract byte getPercent();

  public String getPercentText() {
    return Integer.toString(getPercent()) + "%";
  }

  public abstract StatusSource getStatus();

  public abstract void run2();

  /**
   * Call this when the job is finished.
   *
   * @param reason
   *          The reason the job finished
   */
  public abstract void finish(StopReason reason);

  public abstract void setElapsed(long elapsedTime);

  public abstract void execute(ProgressMonitor monitor)
      throws IOException, InterruptedException, TaskAbortException;

  public abstract boolean isActive();

  public final boolean isStopped() {
    return !isActive();
  }

  /**
   * Returns {@link #progressAt(long)} for the current time.
   */
  public final double getElapsedTime() {
    return progressAt(Clock.milliTime());
  }

  public abstract double progressAt(long time);

  public void notifyProgress(long lastByteArrayProcessed, ProgressMonitor monitor) {
    // default does nothing
  }

  public void remove(ElementKey partId) {
    removeByKey(partId);
    // Once the last group is gone the job finishes with FILE_DELETED; any remaining group keeps it
    // running.
    if (groups.length == 0) {
      finish(StopReason.FILE_DELETED);
    }
  }

  private int lastPercent = 0;

  protected boolean shouldNotify() {
    return false;
  }

  public void notifyIfPercentChanged() {
    byte percent = getPercent();
    int last = lastPercent;
    // shouldNotify lets a subclass force a report at an unchanged percent; lastPercent moves on
    // even when no listener is registered, so a later listener sees only later changes.
    if (percent != lastPercent || shouldNotify()) {
      ObserverList listeners = this.listeners;
      if (listeners != null) {
        jobQueue.execute(new NotifyProgressTask(this, listeners, percent, last));
      }
      lastPercent = percent;
    }
  }

  /**
   * Notifies all job state listeners of the current state on the job queue.
   */
  protected void notifyOperation(String operation) {
    // Local copy so the queued task keeps the list even if dispose clears the field afterwards;
    // state and error are read now, not when the task runs.
    ObserverList listeners = this.listeners;
    if (listeners != null) {
      TaskState3 status = getStatus().getState();
      IOException error = getStatus().getError();
      jobQueue.execute(new NotifyStateChangedTask(this, listeners, status, error, operation));
    }
  }

  public final void addListener(StateChangeListener listener) {
    assert listener != null;
    StatusSource tracker = getStatus();
    TaskState3 status;
    IOException error = null;
    // Under the tracker's monitor a terminal job does not keep the listener and hands over its
    // error instead; a live job adds it, creating the list on first use. Either way the listener
    // gets the current state once, outside the lock.
    synchronized (tracker) {
      status = tracker.getState();
      if (status.isTerminal()) {
        error = tracker.getError();
      } else {
        ObserverList listeners = this.listeners;
        if (listeners == null) {
          listeners = new ObserverList();
          this.listeners = listeners;
        }
        listeners.add(listener);
      }
    }
    listener.onStateChanged(this, status, error);
  }

  public final void addListenerSafely(StateChangeListener listener) {
    addListener(new WeakListener(listener));
  }

  public abstract String getStateDescription();

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Task3) {
      Task3 task = (Task3) obj;
      // Equality and hashCode use only the key's hash, so jobs for the same content are equal
      // whatever their groups.
      return task.key.getHash().equals(key.getHash());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.getHash().hashCode();
  }

  @Override
  public String toString() {
    return key.getHash().toString() + " for " + ArrayUtil.toString(groups);
  }
}
