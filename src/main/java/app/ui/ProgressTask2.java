package app.ui;

/**
 * A task to be executed on a worker thread.
 *  
 */
public interface ProgressTask2 {

  /**
   * Runs the task.
   * 
   * @param monitor the progress monitor
   * @throws ContentException
   * @throws StorageQuotaException
   * @throws TaskAbortException if the task is aborted
   * @throws InterruptedException if the thread is interrupted while the task waits
   */
  void execute(ProgressMonitor monitor) throws ContentException, StorageQuotaException, TaskAbortException, InterruptedException;

  /**
   * Inspects an exception thrown by the task.
   * 
   * @param e the caught exception
   * @return the flag reported along with the error
   */
  boolean handleException(Exception e);

}
