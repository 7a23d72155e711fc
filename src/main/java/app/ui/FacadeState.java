/*
 * Holds the comment list's loading state: whether versions are loaded, the pending version count,
 * the row limit, the last seen comment count and the date-keyed entries. Setters and reset lock
 * this object, the same monitor FacadeLoadTask holds during rebuild, so a reset waits for a
 * running rebuild. Getters read without locking.
 */
package app.ui;

import java.util.TreeMap;

public class FacadeState {
  private boolean loaded;
  private int pendingCount;
  private int limit;
  private int itemCount;
  /**
   * Sorted by date key; rebuild walks it in descending order to number the rows.
   */
  private final TreeMap<Long, ElementVisitor> entries = new TreeMap<Long, ElementVisitor>();

  public void reset() {
    synchronized (this) {
      setLoaded(false);
      setPendingCount(0);
      setLimit(0);
      setItemCount(0);
      entries.clear();
    }
  }

  public int getLimit() {
    return limit;
  }

  public void setLimit(int limit) {
    synchronized (this) {
      this.limit = limit;
    }
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void setLoaded(boolean loaded) {
    synchronized (this) {
      this.loaded = loaded;
    }
  }

  public int getPendingCount() {
    return pendingCount;
  }

  public void setPendingCount(int pendingCount) {
    synchronized (this) {
      this.pendingCount = pendingCount;
    }
  }

  public int getItemCount() {
    return itemCount;
  }

  public void setItemCount(int itemCount) {
    synchronized (this) {
      this.itemCount = itemCount;
    }
  }

  public TreeMap<Long, ElementVisitor> getEntries() {
    return entries;
  }
}
