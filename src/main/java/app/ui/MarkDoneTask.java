/*
 * Runnable that marks the monitor's progress finished, then calls onCancel on that progress's
 * listener.
 */
package app.ui;

class MarkDoneTask implements Runnable {

	private final ProgressMonitorImpl monitor;

	MarkDoneTask(ProgressMonitorImpl monitor) {
		this.monitor = monitor;
	}

	/*
	 * @see Runnable#run()
	 */
	@Override
	public void run() {
		monitor.progress.markFinished();
		((ProgressListener4) monitor.progress.getListener()).onCancel();
	}

}
