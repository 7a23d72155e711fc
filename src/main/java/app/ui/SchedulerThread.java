package app.ui;

import java.util.PriorityQueue;

/**
 * A timer thread.
 */
public class SchedulerThread extends Thread {

	/*
	 * The priority queue.
	 */
	private PriorityQueue<DelayedTask2> queue;
	
	/*
	 * The currently running task if any.
	 */
	private DelayedTask2 current;
	
	/*
	 * Flag indicating whether or not a new item is allowed to be enqueued.
	 */
	private boolean running;

	/**
	 * Creates a new scheduler thread.
	 * 
	 * @param name the thread name
	 */
	public SchedulerThread(String name) {
		// The thread starts itself here, so the queue and the running flag must be set before
		// start() is called.
		super(name);
		queue = new PriorityQueue<DelayedTask2>();
		running = true;
		setDaemon(true);
		start();
	}
	
	/**
	 * Enqueues a newly created task.
	 * 
	 * @param delay the delay of the task
	 * @param runnable the task
	 * @return the task handle
	 */
	public DelayedTask2 schedule(long delay, Runnable runnable) {

		DelayedTask2 task = new DelayedTask2(delay, runnable);
		enqueue(task);
		
		return task;
		
	}	
	
	/**
	 * Enqueues a delayed task.
	 * 
	 * @param task the task
	 */
	public synchronized void enqueue(DelayedTask2 task) {
		
		/*
		 * Drop task if we we have stopped accepting new ones.
		 */
		if (running) {

			// peek at what's next in the queue
			DelayedTask2 head = queue.peek();
			queue.offer(task);
			
			/*
			 * If anybody is waiting for a task if this was the first one or
			 * if this task is due sooner than the first task in the queue, 
			 * wake up that thread. 
			 */
			if (head == null || task.compareDueTime(head) < 0)
				notifyAll();
			
		}
		
	}

	/**
	 * Returns the currently running task.
	 * 
	 * @return the current task (or <code>null</code>)
	 */
	public DelayedTask2 getCurrent() {

		return current;
	
	}
	
	@Override
	public void run() {
		
		try {
			
			/*
			 * If we are running and not interrupted, wait for the next task
			 * and run it.
			 */
			while (running && !isInterrupted()) {
	
				// Cleared before waiting so getCurrent() reports null while no task is running.
				current = null;
				
				synchronized (this) {
					
					DelayedTask2 next = queue.peek();			
					long remaining = 0;
					
					/*
					* Wait until we either wake up due to an enqueuing or since
					* the next item is due.  
					*/
					while (next == null 
							|| (remaining = next.getRemainingDelay()) > 20000000) {
						
						// With an empty queue remaining is 0, and wait(0) blocks until an enqueue
						// calls notifyAll.
						wait(remaining / 1000000);
						next = queue.peek();
						
					}
					
					// Get the next task from the queue and run it.
					current = queue.poll();
					
					// If the queue was drained, wake anybody waiting on this thread.
					if (queue.isEmpty())
						notifyAll();
					
				}
				
				// Runs outside the lock so that enqueue can add tasks while this one runs.
				current.run();
						
			}
		
		} catch (InterruptedException e) {
			// Restore the interrupted status and exit
			interrupt();
		}
		
		finally {
			// Always drops pending tasks on exit and wakes any thread waiting on this scheduler.
			synchronized (this) {
				queue.clear();
				notifyAll();
			}
		}
		
	}

	/**
	 * Stops accepting new tasks and interrupts this thread.
	 */
	public void shutdown() {
		
		// The flag is cleared first so enqueue drops new tasks even before the interrupt is seen.
		running = false;
		interrupt();
		
	}
	
}
