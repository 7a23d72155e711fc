/*
 * Turns throwables and live-thread stack traces into readable text. `formatThrowables` joins
 * several throwables, each formatted with its cause chain by `formatThrowable`. `formatAllThreads`
 * snapshots all threads, groups threads with identical traces through StackTraceKey, and sorts
 * each group into a main, waiting or parked section by the name of its top frame.
 * `printThreadGroup` writes every group. `dumpThreads` is the variant that shows all three
 * sections.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds all functionality to extract and represent Stack Traces in a
 * user-friendly way.
 */
public class StackTraces {
  /**
   * Takes several throwables at once and creates a sufficiently large log
   * entry to make sure we got all of it.
   */
  public static String formatThrowables(Throwable... throwables) {
    // The header names the calling thread; null throwables are skipped entirely.
    String msg = "Reporting thread: " + Thread.currentThread().toString();
    String delim = "\n";
    for (Throwable throwable : throwables) {
      if (throwable != null) {
        msg += delim;
        msg += formatThrowable(throwable);
        // After the first printed throwable the separator becomes a banner, so only the first
        // entry is joined by a plain newline.
        delim = "\r\n\r\n\r\nXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX\r\n";
        // don't log too much data.
        if (msg.length() > 100000) {
          // The size check runs after appending, so the result can exceed 100000 characters by up
          // to one whole throwable's text.
          break;
        }
      }
    }

    return msg;
  }

  public static String formatThrowable(Throwable throwable) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);

    throwable.printStackTrace(ps);

    // Walks the cause chain, printing each cause under a dashed rule. It stops when a throwable
    // has no cause or names itself as its cause.
    while (throwable != throwable.getCause()
        && throwable.getCause() != null) {
      ps.println("\n--------------------------------------------\n");
      throwable = throwable.getCause();
      throwable.printStackTrace(ps);
    }

    ps.flush();

    // Decoded with the platform default charset, the same one the PrintStream encoded with.
    return new String(baos.toByteArray());
  }

  public static String dumpThreads() {
    return formatAllThreads(true, true);
  }

  /**
   * Will retrieve all thread stack traces and format them in a human readable format.
   * <p>
   * To cope with big thread groups, threads sharing the same stack trace are grouped.
   */
  public static String formatAllThreads(boolean showWait, boolean showParked) {
    // One snapshot taken up front; threads that start or end afterwards are not reflected.
    Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();

    ByteArrayOutputStream baosMain = new ByteArrayOutputStream();
    PrintStream main = new PrintStream(baosMain);

    ByteArrayOutputStream baosWait = new ByteArrayOutputStream();
    PrintStream wait = new PrintStream(baosWait);

    ByteArrayOutputStream baosPark = new ByteArrayOutputStream();
    PrintStream park = new PrintStream(baosPark);

    // Key equality is Arrays.equals on the frames, so threads with identical traces share one set
    // and their trace is printed once.
    Map<StackTraceKey, Set<Thread>> staceTraces = new HashMap<StackTraceKey, Set<Thread>>();
    for (Map.Entry<Thread, StackTraceElement[]> entry : stackTraces.entrySet()) {
      Thread thread = entry.getKey();
      StackTraceElement[] stackTrace = entry.getValue();
      if (thread == null || stackTrace == null) {
        continue;
      }
      StackTraceKey key = new StackTraceKey(stackTrace);
      Set<Thread> threads = staceTraces.get(key);
      if (threads == null) {
        threads = new HashSet<Thread>();
        staceTraces.put(key, threads);
      }
      threads.add(thread);
    }

    // HashMap iteration makes the order of groups within each section unspecified.
    for (Map.Entry<StackTraceKey, Set<Thread>> group : staceTraces.entrySet()) {
      try {
        StackTraceElement[] trace = group.getKey().elements;
        Set<Thread> threads = group.getValue();
        if (threads == null || trace == null) {
          continue;
        }
        // An empty trace leaves the method name as "", which matches neither suffix test, so the
        // group lands in the main section.
        String methodName = "";
        if (trace.length > 0) {
          methodName = trace[0].getMethodName();
        }

        // The park test runs before the wait test. A top frame "park" goes to the parked section,
        // "sleep" to the waiting section, and anything else to main.
        if (isParkFrame(methodName)) {
          if (showParked) {
            printThreadGroup(threads, trace, park);
          }
        }
        else if (isWaitFrame(methodName)) {
          if (showWait) {
            printThreadGroup(threads, trace, wait);
          }
        }
        else {
          printThreadGroup(threads, trace, main);
        }
      }
      catch (NullPointerException ex) {
        ex.printStackTrace();
      }
    }

    // Sections are concatenated as main, then waiting, then parked; a section turned off by its
    // flag is simply empty.
    String ret = new String(baosMain.toByteArray()) + new String(baosWait.toByteArray()) + new String(
        baosPark.toByteArray());
    // The shared executor's name is appended after the last group.
    ret += TaskExecutor.SHARED.getName();

    return ret;
  }

  private static boolean isParkFrame(String methodName) {
    // Case-sensitive suffix match on the bare method name, e.g. "socketAccept" or "epollWait".
    return methodName.endsWith("park") || methodName.endsWith("epollWait")
        || methodName.endsWith("accept0") || methodName.endsWith("socketAccept");
  }

  private static boolean isWaitFrame(String methodName) {
    // Also case-sensitive, so "wait" matches Object.wait but not "epollWait".
    return methodName.endsWith("wait") ||
        methodName.endsWith("sleep");
  }

  /**
   * Lists every thread of the group first, then the shared frames once, using CRLF line ends and a
   * "--" separator.
   */
  private static void printThreadGroup(Collection<Thread> threads, StackTraceElement[] trace,
                                       PrintStream out) {
    for (Thread thread : threads) {
      out.println("Thread: " + thread.toString());
    }

    for (StackTraceElement method : trace) {
      out.print("\tat " + method + "\r\n");
    }
    out.println("\r\n--\r\n");
  }
}
