/*
 * Orders trace groups so the most interesting come first in the thread dump. A group's score is
 * the highest score among its threads.
 */
package app.ui;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;

final class ThreadStateComparator implements Comparator<Map.Entry<StackTraceKey, Set<ThreadSnapshot>>> {
  @Override
  public int compare(Map.Entry<StackTraceKey, Set<ThreadSnapshot>> o1,
                     Map.Entry<StackTraceKey, Set<ThreadSnapshot>> o2) {
    // Subtracting o1 from o2 sorts in descending order. A group holding a BLOCKED thread (5)
    // against an all-WAITING group (2) gives 2 − 5 = −3, so the blocked group comes first. Scores
    // stay within 0..6, so the subtraction cannot overflow.
    return setPriority(o2.getValue()) - setPriority(o1.getValue());
  }

  // look at all the threads and return the priority of the one most interesting
  private int setPriority(Set<ThreadSnapshot> value) {
    // An empty set scores 0 and sorts last.
    int priority = 0;
    for (ThreadSnapshot info : value) {
      priority = Math.max(priority, threadPriority(info));
    }
    return priority;
  }

  // return the thread state priority
  private int threadPriority(ThreadSnapshot info) {
    Thread.State state = info.getThreadInfo().getThreadState();
    if (state == Thread.State.BLOCKED) {
      return 5;
    }
    else if (state == Thread.State.RUNNABLE) {
      // A RUNNABLE thread scores 4 in Java code but 3 when in native code.
      if (info.getThreadInfo().isInNative()) {
        return 3;
      }
      return 4;
    }
    else if (state == Thread.State.WAITING) {
      return 2;
    }
    else if (state == Thread.State.TIMED_WAITING) {
      return 1;
    }
    // Any other state, such as NEW or TERMINATED, scores 6, above BLOCKED.
    return 6;
  }
}
