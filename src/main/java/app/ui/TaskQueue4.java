/*
 * Time-ordered queue of delayed tasks shared between threads. enqueue adds a task and wakes
 * waiting threads. takeNext blocks until the earliest task is due, drops tasks without a runnable
 * name, and returns the first named one with its name in names[0]. summarize counts queued tasks
 * by name, and all three methods hold the queue's monitor.
 */
package app.ui;

import gnu.trove.map.hash.TObjectIntHashMap;

import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;

public class TaskQueue4 {
   private PriorityQueue<DelayedTask> queue;
   /**
    * Passed to timeLeft on every head check; nothing shown here sets it to false.
    */
   private boolean active = true;

   public TaskQueue4() {
      this.queue = new PriorityQueue<>(10, new DateComparator());
   }

   /**
    * names must have at least one slot; it receives the returned task's name.
    */
   public synchronized DelayedTask takeNext(String[] names) throws InterruptedException {
      boolean found = false;
      DelayedTask result = null;

      while(!found) {
         DelayedTask head = this.queue.peek();
         long delay = 0L;

         // Wait until a task is due within 20 ms
         for(; head == null || (delay = head.timeLeft(this.active)) > 20000000L; head = this.queue.peek()) {
            // timeLeft is in nanoseconds and is converted to milliseconds here. An empty queue
            // gives a delay of 0, so wait(0) blocks until enqueue notifies. For a head due in 50
            // ms, the thread waits about 50 ms and then rechecks.
            this.wait(delay / 1000000L);
         }

         DelayedTask polled = this.queue.poll();
         String name = polled.getRunnableName();
         // A task without a name is removed and dropped, and the loop examines the next head.
         if (name != null) {
            found = true;
            result = polled;
            names[0] = name;
         }
      }

      return result;
   }

   public synchronized void enqueue(DelayedTask task) {
      this.queue.add(task);
      this.notifyAll();
   }

   public synchronized String summarize() {
      TObjectIntHashMap counts = new TObjectIntHashMap();
      Iterator<DelayedTask> tasks = this.queue.iterator();

      while(tasks.hasNext()) {
         DelayedTask task = tasks.next();
         String name = task.getRunnableName();
         if (name != null) {
            counts.adjustOrPutValue(name, 1, 1);
         }
      }

      TreeMap sorted = new TreeMap();
      // MapFiller copies the counts into the TreeMap, whose keys are printed negated below.
      counts.forEachEntry(new MapFiller(this, sorted));
      String summary = "";

      Map.Entry entry;
      // Each entry becomes a line "value: -key", built in the loop's update clause after the body
      // fetches the entry; an empty queue yields "".
      for(Iterator entries = sorted.entrySet().iterator(); entries.hasNext(); summary = summary + (String)entry.getValue() + ": " + -((Integer)entry.getKey()).intValue() + "\n") {
         entry = (Map.Entry)entries.next();
      }

      return summary;
   }

   @Override
   public String toString() {
      return "Overduequeue of size " + this.queue.size();
   }
}
