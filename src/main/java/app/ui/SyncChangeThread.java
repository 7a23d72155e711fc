/*
 * A low-priority worker that takes actions with their task views from a TaskQueue6 and hands each
 * one to a TaskExecutor2 in turn. It pauses 10 ms after every ten actions and stops once
 * interrupted while waiting or executing.
 */
package app.ui;

import javax.annotation.Nonnull;

public class SyncChangeThread extends Thread {

	private final TaskExecutor2 executor;
	private final TaskQueue6 queue;
	private Pair<SyncAction2, SyncTaskView> currentChange;
	
	public SyncChangeThread(@Nonnull TaskExecutor2 mExecutor, @Nonnull TaskQueue6 mQueue){
		this(mExecutor,mQueue,"Sync Change Executor");
	}
	
	public SyncChangeThread(@Nonnull TaskExecutor2 mExecutor, @Nonnull TaskQueue6 mQueue,String name){
		super(name);
		setPriority(Thread.MIN_PRIORITY);
		this.executor = mExecutor;
		this.queue = mQueue;
	}

	@Override
	public void run(){
		try {
			int count = 0;
			while (true) {
				currentChange = queue.take();
				executor.execute(currentChange);
				// Cleared after each action, so getCurrentPath reports null between actions.
				currentChange = null;
				count++;
				synchronized (this) {
					if (count >= 10) {
						wait(10);
						count = 0;
					}
				}
			}
		} catch (InterruptedException e) {
			//normal
		} finally {
			cleanup();
		}
	}
	
	public Path getCurrentPath(){
		// Reads the field once into a local because the worker thread changes it. A path is
		// reported only while the executor is also busy.
		Pair<SyncAction2, SyncTaskView> l = currentChange;
		return l!=null && executor.isBusy() ? l.first.getPath() : null;
	}

	private void cleanup() {

	}
	
	
}
