package app.ui;

/**
 * Interface to the upload paused feature.
 */
public interface UploadControl {

	/**
	 * Attaches a cancellable monitor.
	 * 
	 * @param monitor the monitor to use
	 */
	public void attach(CancellableMonitor monitor);

	/**
	 * Notifies the manager about pausing or resuming an upload.
	 * 
	 * @param paused <code>true</code> if paused
	 */
	public void setPause(boolean paused);

	/**
	 * Is the upload supposed to be paused?
	 * 
	 * @return <code>true</code> if paused
	 */
	public boolean isPausedNow();

}
