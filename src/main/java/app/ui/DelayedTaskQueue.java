package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.TimeoutException;

/**
 * Tasks come out in DelayedTask order. A taker waits until the head task is due.
 */
public class DelayedTaskQueue
{
  private PriorityQueue<DelayedTask> queue;
  
  private boolean active = true;
  
  /**
   * One shared instance is thrown for every timeout, so its stack trace comes from class loading.
   */
  private static final TimeoutException timeout = new TimeoutException();
  
  public DelayedTaskQueue()
  {
    queue = new PriorityQueue<DelayedTask>(10);
  }
  
  public synchronized DelayedTask takeWithTimeout(long waitTime)
      throws InterruptedException, TimeoutException
  {
    // Keeps time + waitTime from overflowing.
    assert(waitTime <= Long.MAX_VALUE >> 1);

    DelayedTask task = queue.peek();
    long remaining = 0;
    long time = Clock.nanoTime();
    long deadline = time + waitTime;
    // Times are in nanoseconds. A task counts as due within 20 ms (20,000,000 ns).
    while(task == null || (remaining = task.remainingTime(time, active)) > 20000000L)
    {
      // Throw TimeoutException if deadline exceeded.
      
      if (time > deadline) throw timeout;
    
      // Converts to milliseconds: 55,000,000 ns waits 55 ms. The wait never runs past the deadline,
      // and an empty queue waits until the deadline or until add calls notify.
      long waitNanos = deadline - time;
      if (task != null && remaining < waitNanos) waitNanos = remaining;
      wait(Math.max(1L, waitNanos / 1000000L));
      task = queue.peek();
      time = Clock.nanoTime();
    }
    
    task = queue.poll();
    assert(task != null);
    return task;
  }

  public synchronized void add(DelayedTask delayedTask)
  {
    queue.add(delayedTask);
    notify();
  }
  
  @Override
  public String toString()
  {
    return "Queue of size " + queue.size();
  }
  
  /**
   * Describe the tasks in the queue.
   * 
   * @return a description of any upcoming tasks.
   */
  public synchronized String describeTasks()
  {
    StringBuilder sb = new StringBuilder("Scheduled pool tasks:\n");
    
    List<DelayedTask> tasks = new ArrayList<DelayedTask>(queue);
    Collections.sort(tasks);
    int readCount = 0;
    for (DelayedTask task : tasks)
    {
      // Prints only the first 300 tasks, but the total counts all of them.
      if (readCount < 300)
      {
        sb.append(task).append('\n');
      }
      else if (readCount == 300)
      {
        sb.append("Skipped remaining tasks...\n");
      }
      ++readCount;
    }

    sb.append("Total: ").append(readCount).append('\n');
    return sb.toString();
  }
}
