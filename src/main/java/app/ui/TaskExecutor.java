/*
 * Runs tasks on a growing set of pool worker threads. Each task goes both into a TaskSchedule
 * passed to every worker and into a TaskQueue4. Each second, while fewer than POOL_SIZE_LIMIT
 * workers exist, the executor's own daemon thread takes the next task from that queue and starts a
 * new worker with it. startPool must be called before use; it starts that thread and one initial
 * worker, and dispose interrupts the thread and every worker.
 */
package app.ui;

import java.util.HashSet;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread pool executor whose own thread adds worker threads, one per second, up to
 * POOL_SIZE_LIMIT threads.
 */
public class TaskExecutor extends Thread implements Executor
{
	private static final Logger log = LoggerFactory.getLogger(TaskExecutor.class);

 	public static final int POOL_SIZE_LIMIT = BuildFlags.unusedFlag ? 500 : 25;

	/** Shared pool instance. */
	public static final TaskExecutor		SHARED				= new TaskExecutor("Pool").startPool();
	  
	private final String 					name;
	private final TaskSchedule 				queue;
	/**
	 * Numbers the added workers starting at 1, so the shared pool's workers are named Pool-1,
	 * Pool-2 and onward.
	 */
	private	int								instanceCount;
	
	private final TaskQueue4				taskQueue;
	
	private final HashSet<PollingThread>	threads;
	private long							nextWarningTime;
	
	private boolean							active;
	
	public TaskExecutor(String name)
	{
		super(name + " overdue handler");
		
		this.name				= name;
		this.instanceCount		= 1;
		this.nextWarningTime 	= 1000;
		this.queue 	= new TaskSchedule();
		this.threads = new HashSet<PollingThread>();
		this.taskQueue 			= new TaskQueue4();
		this.active				= true;
		
		setDaemon(true);
	}
	
	public TaskExecutor startPool()
	{
		super.start();
		
		// Start with one worker thread
		
		addThread(name + " initial thread", null, 4611686018427387903L);
		return this;
	}

	private synchronized void addThread(String name, DelayedTask task, long stopWatchThreshold)
	{
		// Once dispose has interrupted the executor thread, no more workers are started.
		if(!isInterrupted())
		{
			PollingThread thread = new PoolWorkerThread(this, name, queue, task, stopWatchThreshold);
			threads.add(thread);
			
			thread.start();
		}
	}
	
	public synchronized void removeThread(PollingThread thread)
	{
		threads.remove(thread);
	}
	
	public void execute(Runnable task)
	{
		submit(task);
	}
	
	public DelayedTask submit(Runnable task)
	{
		return schedule(0, task);
	}
	
	public DelayedTask schedule(long delay, Runnable task)
	{
		// The default timeout is 5000 for immediate tasks, otherwise twice the delay capped at
		// 1800000. A delay of 30000 gives 60000, and a delay of 1200000 gives 1800000.
		return scheduleWithTimeout(delay,  (delay == 0 ? 5000 : (int) Math.min(1800000, 2*delay)), task);
	}

	public DelayedTask scheduleWithTimeout(long delay, int timeout, Runnable task)
	{
		DelayedTask t = new DelayedTask(delay, timeout, task);
		enqueue(t);
		return t;
	}

	public void enqueue(DelayedTask task)
	{
		queue.add(task);
		taskQueue.enqueue(task);
	}
	
	public void run()
	{
		for(;;)
		{
			try
			{
				Thread.sleep(1000);
				
				int threadCount = threads.size();
				
				if(threadCount < POOL_SIZE_LIMIT)
				{
					String[] name = new String[1];
					DelayedTask task = taskQueue.takeNext(name);
				
					log.info("Creating new executor thread, first task in queue: " + name[0]);
					addThread(this.name + '-' + instanceCount++, task, 5000000000L);
				
					// When this addition reaches the limit, an error with task and runtime
					// summaries is logged, then held back for an hour.
					if(threadCount + 1 == POOL_SIZE_LIMIT && Clock.milliTime() > nextWarningTime)
					{
						nextWarningTime = Clock.milliTime() + 60 * 60 * 1000L;
						log.error("Unreasonable number of pool threads. @HIGHPRIO Tasks:\n" + taskQueue.summarize() + "Threads:\n" 
								+ ManagementProbe.getRuntimeDescription());
					}
				}
			}
			catch (InterruptedException e)
			{
				// Interruption, as from dispose, ends the growth loop.
				break;
			}
		}
	}
	
	public String getQueueDescription()
	{
		return queue.describe();
	}
	
	public synchronized void dispose()
	{
		this.interrupt();
		
		for(PollingThread thread : threads)
		{
			thread.interrupt();
		}
	}
	
	public String toString()
	{
		return "TaskExecutor with " + threads.size() + " threads and " + queue + ", " + taskQueue;
	}

	public DelayedTask submitLong(Runnable task)
	{
		return schedule(30000, task);
	}
	
	public void submitRandomTimeout(Runnable task)
	{
		// The timeout is picked uniformly from 60000 to 659999.
		scheduleWithTimeout(0, CommonUtil.random.nextInt(600 * 1000) + 60 * 1000, task);
	}
	
	public static DelayedTask submitLongRunning(Runnable task)
	{
		return SHARED.submitLong(task);
	}
	
	public static DelayedTask submitToPool(Runnable task)
	{
		return SHARED.submit(task);
	}
}
