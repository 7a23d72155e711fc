package app.ui;

/**
 * Worker thread that tracks the upload task it is processing.
 */
public class UploadWorker extends Thread {

	/**
	 * Status object of the current task, or <code>null</code> if the thread is
	 * idle.
	 */
	private UploadTask task;
	
	/**
	 * Handle to the running task.
	 */
	private ChainedProgressTask handle;

	/**
	 * Creates a new worker thread.
	 * 
	 * @param group the thread group
	 * @param target the runnable to process items
	 * @param name the name of the thread
	 */
	public UploadWorker(ThreadGroup group, Runnable target, String name) {
		super(group, target, name);
	}

	/**
	 * Assigns a task to the worker thread.
	 * 
	 * @param task the task being processed
	 * @param handle handle to the running task
	 */
	public synchronized void bindTask(UploadTask task,
			ChainedProgressTask handle) {
		this.task = task;
		this.handle = handle;
	}

	/**
	 * Removes the binding.
	 */
	public synchronized void clearTask() {
		this.task = null;
		this.handle = null;
	}

	/**
	 * Atomically cancels the currently assigned task, if any, and returns the
	 * upload task.
	 * 
	 * @return the task being cancelled or <code>null</code> if idle
	 */
	public synchronized UploadTask cancelAndTake() {

		// The task stays bound after cancelling; the worker clears it when processTask ends.
		if (handle != null)
			handle.cancel();

		return task;
	
	}
	
	/**
	 * Cancels the currently running task if it belongs to the given blob.
	 * 
	 * @param blob the matched id
	 */
	public synchronized void cancelIfAbout(BlobId blob) {
		
		// The handle is set together with the task in bindTask, so it is not null here.
		if (task != null && task.belongsTo(blob))
			handle.cancel();
	
	}
	
	/**
	 * Is this thread working on a task?
	 * 
	 * @return <code>true</code> if a task is bound
	 */
	public boolean hasTask() {
		// Not synchronized, so the result may be stale by the time it is used.
		return task != null;
	}
	
}
