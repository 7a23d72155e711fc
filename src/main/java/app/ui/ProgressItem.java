package app.ui;

/**
 * Interface to monitor the execution progress of a long running task,
 * for instance, a file upload.
 * 
 */
public interface ProgressItem {
	/**
	 * checks, if task was canceled
	 */
	void check();

	/**
	 * call when task is finished
	 */
	void done();

	/**
	 * reports a problem of the task
	 * 
	 * @param t the problem
	 */
	void notifyProblem(Throwable t);

	/**
	 * returns the task name
	 * 
	 * @return the task name
	 */
	String getTaskName();

	/**
	 * increment the value for how much work has been done
	 * 
	 * @param work worked units
	 */
	void worked(long work);

	/**
	 * Sets the current subtask
	 * 
	 * @param name subtask name
	 */
	void setSubTask(String name);

}
