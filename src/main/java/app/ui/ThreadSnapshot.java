/*
 * Bundles one thread's ThreadInfo with the lock it waits on, the monitors it holds and the
 * synchronizers it holds. It is built either directly or from one CompositeData element of a JMX
 * dumpAllThreads result. The array fields are never null, because null or empty input becomes a
 * shared empty array, so callers can loop without checks. The getters return the stored arrays
 * themselves, so callers must not modify them.
 */
package app.ui;

import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.management.openmbean.CompositeData;

public class ThreadSnapshot {
  /**
   * Shared zero-length arrays, so absent data costs no allocation.
   */
  private static final LockedMonitor[] EMPTY_MONITORS = new LockedMonitor[0];
  private static final LockInfo[] EMPTY_SYNCHRONIZERS = new LockInfo[0];

  /* Class data */
  private final ThreadInfo threadInfo;
  private final LockInfo lockInfo;
  private final LockedMonitor[] lockedMonitors;
  private final LockInfo[] lockedSynchronizers;

  public ThreadSnapshot(ThreadInfo ti, LockInfo lock, LockedMonitor[] monitors,
                        LockInfo[] synchronizers) {
    // Checked only when assertions are enabled; otherwise a null ThreadInfo is stored.
    assert (ti != null) : "threadInfo is null";
    threadInfo = ti;
    lockInfo = lock;
    // Null arrays from the direct constructor become the empty constants.
    lockedMonitors = (monitors == null ? EMPTY_MONITORS : monitors);
    lockedSynchronizers = (synchronizers == null ? EMPTY_SYNCHRONIZERS : synchronizers);
  }

  public ThreadSnapshot(CompositeData cd) {
    threadInfo = ThreadInfo.from(cd);

    // Keys are checked first because CompositeData.get throws for a key its type does not define;
    // a missing key just yields no data.
    Set<String> attrNames = cd.getCompositeType().keySet();
    if (attrNames.contains("lockInfo")) {
      // A null lockInfo value passes through LockInfo.from as null.
      lockInfo = LockInfo.from((CompositeData) cd.get("lockInfo"));
    }
    else {
      lockInfo = null;
    }
    if (attrNames.contains("lockedMonitors")) {
      CompositeData[] result = (CompositeData[]) cd.get("lockedMonitors");
      if (result.length > 0) {
        List<LockedMonitor> list = new ArrayList<LockedMonitor>();
        for (CompositeData data : result) {
          LockedMonitor monitor = LockedMonitor.from(data);
          // Entries that convert to null are skipped, so the array can be shorter than the
          // composite array.
          if (monitor != null) {
            list.add(monitor);
          }
        }
        lockedMonitors = list.toArray(new LockedMonitor[list.size()]);
      }
      else {
        lockedMonitors = EMPTY_MONITORS;
      }
    }
    else {
      lockedMonitors = EMPTY_MONITORS;
    }
    if (attrNames.contains("lockedSynchronizers")) {
      CompositeData[] result = (CompositeData[]) cd.get("lockedSynchronizers");
      if (result.length > 0) {
        List<LockInfo> list = new ArrayList<LockInfo>();
        for (CompositeData data : result) {
          // Entries that convert to null are dropped here as well.
          LockInfo sync = LockInfo.from(data);
          if (sync != null) {
            list.add(sync);
          }
        }
        lockedSynchronizers = list.toArray(new LockInfo[list.size()]);
      }
      else {
        lockedSynchronizers = EMPTY_MONITORS;
      }
    }
    else {
      lockedSynchronizers = EMPTY_MONITORS;
    }
  }

  public ThreadInfo getThreadInfo() {
    return threadInfo;
  }

  public LockInfo getLockInfo() {
    return lockInfo;
  }

  public LockedMonitor[] getLockedMonitors() {
    return lockedMonitors;
  }

  public LockInfo[] getLockedSynchronizers() {
    return lockedSynchronizers;
  }
}
