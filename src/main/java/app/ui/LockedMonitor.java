package app.ui;

import java.lang.management.MonitorInfo;

import javax.management.openmbean.CompositeData;

/**
 * A monitor a thread holds, with the stack depth and frame where it was taken.
 */
public class LockedMonitor extends LockInfo {
  private final int stackDepth;
  private final StackTraceElement stackFrame;

  public LockedMonitor(String cname, int iHash, int depth, StackTraceElement frame) {
    super(cname, iHash);
    stackDepth = depth;
    stackFrame = frame;
  }

  public int getLockedStackDepth() {
    return stackDepth;
  }

  public StackTraceElement getLockedStackFrame() {
    return stackFrame;
  }

  public static LockedMonitor from(CompositeData cd) {
    if (cd == null) {
      return null;
    }
    MonitorInfo info = MonitorInfo.from(cd);
    return new LockedMonitor(info.getClassName(), info.getIdentityHashCode(),
        info.getLockedStackDepth(), info.getLockedStackFrame());
  }
}
