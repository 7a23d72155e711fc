/*
 * Builds a text thread dump using the platform Threading MBean. `collectThreadInfo` gathers
 * ThreadSnapshots: with lock details when dumpAllThreads can be invoked over JMX, otherwise plain
 * ThreadInfo from ThreadMXBean. `formatThreadDump` groups the snapshots by identical stack trace,
 * keeping first-seen order. `appendThreads` prints the groups sorted by ThreadStateComparator,
 * each with its thread headers, the shared frames annotated with lock waits and acquired monitors,
 * and then any owned synchronizers. Runtime exceptions, initializer errors and missing-class
 * errors instead yield the exception followed by the dump from StackTraces.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.RuntimeErrorException;
import javax.management.openmbean.CompositeData;

class ThreadDumpFormatter {
  /**
   * Assigned in the static block at the end of the class. A malformed name becomes an Error that
   * fails class initialization.
   */
  private static final ObjectName threadingObjectName;

  static String formatThreadDump() {
    try {
      // deterministic order.
      Map<StackTraceKey, Set<ThreadSnapshot>> groups
          = new LinkedHashMap<StackTraceKey, Set<ThreadSnapshot>>();

      // we need to know this to associate the produced ThreadInfo's with the corresponding thread's
      // toString().
      Map<Long, Thread> byId = new HashMap<Long, Thread>();
      // Only threads alive at this moment are indexed; a snapshot whose thread has since ended
      // gets a header built from ThreadInfo instead.
      for (Thread t : Thread.getAllStackTraces().keySet()) {
        byId.put(t.getId(), t);
      }

      Collection<ThreadSnapshot> threadInfo = collectThreadInfo();
      for (ThreadSnapshot snapshot : threadInfo) {
        ThreadInfo info = snapshot.getThreadInfo();

        // The key is Arrays.equals over the frames, so snapshots with identical traces share one
        // group.
        StackTraceKey key = new StackTraceKey(info.getStackTrace());
        Set<ThreadSnapshot> snapshots = groups.get(key);
        if (snapshots == null) {
          groups.put(key, snapshots = new LinkedHashSet<ThreadSnapshot>());
        }
        snapshots.add(snapshot);
      }

      StringBuilder sb = new StringBuilder();

      appendThreads(groups, byId, sb);
      // The shared executor's name closes the dump, as in the StackTraces output.
      sb.append(TaskExecutor.SHARED.getName());

      return sb.toString();
    }
    catch (RuntimeErrorException ex) {
      // The Error wrapped by JMX is rethrown rather than replaced by the fallback dump.
      throw ex.getTargetError();
    }
    catch (ExceptionInInitializerError e) {
      // Only these two Error types fall back; any other Error propagates to the caller.
      return formatFailure(e);
    }
    catch (NoClassDefFoundError e) {
      return formatFailure(e);
    }
    catch (RuntimeException e) {
      return formatFailure(e);
    }
  }

  /**
   * The fallback output is two banner lines, the stack trace of the failure, two more banners,
   * then StackTraces.dumpThreads with its waiting and parked sections included.
   */
  private static String formatFailure(Throwable e) {
    // the JMX based dump failed, so use the simple formatter instead.
    StringBuilder sb = new StringBuilder();
    sb
        .append("########################################################################################\n")
        .append(
            "########################################################################################\n\n")
        .append(
            "Caught exception while compiling JMX stack traces:\n");

    StringWriter sw = new StringWriter();
    PrintWriter writer = new PrintWriter(sw);
    e.printStackTrace(writer);
    writer.close();

    sb.append(sw.toString());

    sb
        .append("\nFalling back to old stack trace formatter\n\n")
        .append(
            "########################################################################################\n")
        .append(
            "########################################################################################\n\n")
    ;
    sb.append(StackTraces.dumpThreads());
    return sb.toString();
  }

  private static Collection<ThreadSnapshot> collectThreadInfo() {
    Collection<ThreadSnapshot> infos = new LinkedHashSet<ThreadSnapshot>();

    try {
      MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
      // The two booleans ask dumpAllThreads for locked monitors and locked synchronizers. The
      // signature uses primitive type names so the MBean server can resolve the operation.
      Object[] args = new Object[]{Boolean.TRUE, Boolean.TRUE};
      String[] sig = new String[]{"boolean", "boolean"};
      Object ret = mbs.invoke(threadingObjectName, "dumpAllThreads", args, sig);
      // A result of any other type, including null, leads to the ThreadMXBean fallback. Only
      // JMException is caught here; runtime exceptions reach `formatThreadDump`.
      if (ret instanceof CompositeData[]) {
        CompositeData[] cds = (CompositeData[]) ret;
        for (CompositeData cd : cds) {
          infos.add(new ThreadSnapshot(cd));
        }
        // if we did the above, return, nothing more to collect
        return infos;
      }
    }
    catch (JMException ignored) {
    }

    // the JMX dump was not available, so fall back to a simpler thread collector
    ThreadMXBean threadMxBean = ManagementFactory.getThreadMXBean();
    // Integer.MAX_VALUE asks for full stack depth. Threads that ended between the two calls come
    // back as null and are skipped.
    for (ThreadInfo ti : threadMxBean
        .getThreadInfo(threadMxBean.getAllThreadIds(), Integer.MAX_VALUE)) {
      if (ti != null) {
        // This path carries no lock data, so snapshots have no lock and empty monitor and
        // synchronizer arrays.
        infos.add(new ThreadSnapshot(ti, null, null, null));
      }
    }
    return infos;
  }

  private static void appendThreads(Map<StackTraceKey, Set<ThreadSnapshot>> groups,
                                    Map<Long, Thread> byId,
                                    StringBuilder sb) {

    ArrayList<Map.Entry<StackTraceKey, Set<ThreadSnapshot>>> sorted
        = new ArrayList<Map.Entry<StackTraceKey, Set<ThreadSnapshot>>>(groups.entrySet());
    // Collections.sort is stable, so groups with equal priority keep their first-seen order from
    // the LinkedHashMap.
    Collections.sort(sorted, new ThreadStateComparator());
    for (Map.Entry<StackTraceKey, Set<ThreadSnapshot>> entry : sorted) {
      Set<ThreadSnapshot> snapshots = entry.getValue();

      for (ThreadSnapshot snapshot : snapshots) {
        ThreadInfo info = snapshot.getThreadInfo();
        // Uses the live Thread's toString when available; otherwise the header is the name and
        // "Id=" with the id.
        Thread parent = byId.get(info.getThreadId());
        if (parent != null) {
          sb.append(parent.toString());
        }
        else {
          sb
              .append(info.getThreadName()).append(" Id=")
              .append(info.getThreadId());
        }
        // Each header line is followed by the thread state, the lock name and its owner when
        // present, and flags for suspended and native.
        sb.append(" ").append(info.getThreadState());
        if (info.getLockName() != null) {
          sb.append(" on ").append(info.getLockName());
        }
        if (info.getLockOwnerName() != null) {
          sb
              .append(" owned by \"").append(info.getLockOwnerName())
              .append("\" Id=").append(info.getLockOwnerId());
        }
        if (info.isSuspended()) {
          sb.append(" (suspended)");
        }
        if (info.isInNative()) {
          sb.append(" (in native)");
        }
        sb.append('\n');
      }

      StackTraceElement[] stackTrace = entry.getKey().getStackTrace();
      // The frames are printed once per group. Under each frame, every thread in the group may add
      // its own annotation lines tagged with its id.
      for (int i = 0; i < stackTrace.length; i++) {
        StackTraceElement ste = stackTrace[i];
        sb.append("\tat ").append(ste).append("\n");
        for (ThreadSnapshot snapshot : snapshots) {
          ThreadInfo info = snapshot.getThreadInfo();
          LockInfo lock = snapshot.getLockInfo();
          // The wait line appears only under the top frame, and only for BLOCKED, WAITING or
          // TIMED_WAITING; other states add nothing here.
          if (i == 0 && lock != null) {
            Thread.State threadState = info.getThreadState();
            switch (threadState) {
              case BLOCKED:
                sb
                    .append("\t-  Thread ").append(
                        info.getThreadId())
                    .append(" blocked on ").append(lock);
                sb.append('\n');
                break;
              case WAITING:
                sb
                    .append("\t-  Thread ").append(
                        info.getThreadId())
                    .append(" waiting on ").append(lock);
                sb.append('\n');
                break;
              case TIMED_WAITING:
                sb
                    .append("\t-  Thread ").append(
                        info.getThreadId())
                    .append(" waiting on ").append(lock);
                sb.append('\n');
                break;
            }
          }

          for (LockedMonitor monitor : snapshot.getLockedMonitors()) {
            // A monitor is printed under the frame where it was taken. Depth 2 with a matching
            // element appears after the third "at" line.
            if (monitor.getLockedStackDepth() == i && ste.equals(
                monitor.getLockedStackFrame())) {
              sb
                  .append("\t-  Thread ").append(
                      info.getThreadId()).append(" acquired ").append(monitor);
              sb.append('\n');
            }
          }
        }
      }

      // Ensures a single blank line before the first synchronizer block of a group, however many
      // threads in it hold synchronizers.
      boolean anyown = false;
      for (ThreadSnapshot snapshot : snapshots) {
        LockInfo[] locks = snapshot.getLockedSynchronizers();
        if (locks.length > 0) {
          if (!anyown) {
            sb.append('\n');
            anyown = true;
          }
          ThreadInfo info = snapshot.getThreadInfo();
          sb
              .append("\tThread ").append(
                  info.getThreadId())
              .append(": Number of locked synchronizers = ")
              .append(locks.length);
          sb.append('\n');

          for (LockInfo lock : locks) {
            sb.append("\t- ").append(lock);
            sb.append('\n');
          }
        }
      }

      // Separator between groups.
      sb.append("\n--\n\n");
    }
  }

  static {
    try {
      // The standard name of the platform threading MBean.
      threadingObjectName = new ObjectName("java.lang:type=Threading");
    }
    catch (MalformedObjectNameException e) {
      throw new Error(e);
    }
  }
}
