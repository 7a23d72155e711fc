package app.ui;

/**
 * Interface to allow client code monitoring over another process.
 */
public interface ProgressMonitor {
	/**
	 * Sets the task name currently being processed. 
	 * 
	 * @param name The new task name.
	 * @throws TaskAbortException If the user aborts the task.
	 */
    public void setTaskName(String name) throws TaskAbortException;
    /**
     * Sets the sub task name currently being processed. 
     * 
     * @param name The new sub task name.
     * @throws TaskAbortException If the user aborts the task.
     */
    public void setSubTask(String name) throws TaskAbortException;
    
    /**
     * Moves the progress meter's counter to the next value.
     * Equivalent to <code>monitor.setWorked(monitor.worked + workUnits)</code>.
     * 
     * @param workUnits The number of work units by which to move the counter.
     * @throws TaskAbortException If the task is flagged to be aborted.
     * @see ProgressMonitor#setWorked(long) 
     */
    public void worked(long workUnits) throws TaskAbortException;
    
    /**
     * Moves the progress meter counter to its specified value.
     * 
     * @param workUnits The value to move the progress counter to.
     * @throws TaskAbortException If the task is flagged to be aborted.
     */
    public void setWorked(long workUnits) throws TaskAbortException;
    
    /**
     * Increases the progress counter's maximum value by the specified 
     * <code>workUnits</code>.
     * 
     * @param workUnits The number of work units to add to this progress monitor's
     * maximum.
     */
    public void addWork(long workUnits);
    
    /**
     * Notifies the monitor that this task is done.
     */
    public void done();
    
    /**
     * Notifies this progress monitor that it encountered a problem 
     * in one of its preceding actions.
     * 
     * @param ex The exception that caused the problem. 
     */
    public void notifyProblem(Throwable ex);
}
