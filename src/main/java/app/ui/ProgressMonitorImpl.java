/*
 * Progress monitor that writes into a shared ListPart: its description, help text, progress and
 * max. Every change calls scheduleUpdate. The methods check, setTaskName, setSubTask, worked and
 * setWorked throw TaskAbortException once the part is finished. done only queues a MarkDoneTask,
 * and problems are forwarded to reportError.
 */
package app.ui;

/**
 * Progress monitor implementing both work and task update interfaces.
 */
class ProgressMonitorImpl implements ProgressTaskUpdater, ProgressWorkUpdater {
	
	/**
     * Back reference to the model used to mutate shared fields and trigger updates.
     */
	final ListPart progress;
	
	ProgressMonitorImpl(ListPart progress) {
		this.progress = progress;
	}

	@Override
	public void setTaskName(String name) throws TaskAbortException {
		if (progress.finished)
			throw new TaskAbortException();
		assert progress.description != null;

		progress.description = name;

		progress.scheduleUpdate();
	}

	@Override
	public void setSubTask(String name) throws TaskAbortException {
		if (progress.finished)
			throw new TaskAbortException();

		progress.helpText = name;
		progress.scheduleUpdate();
	}

	@Override
	public synchronized void worked(long work) throws TaskAbortException {

		if (progress.finished) {
			throw new TaskAbortException();
		}

		// worked, setWorked and addWork all synchronize on this monitor, so their changes to one
		// monitor's counters don't interleave.
		progress.progress += work;
		progress.scheduleUpdate();
	}

	@Override
	public synchronized void setWorked(long worked) throws TaskAbortException {

		if (progress.finished) {
			throw new TaskAbortException();
		}

		progress.progress = worked;
		progress.scheduleUpdate();
	}

	public void check() throws TaskAbortException {
		if (progress.finished) {
			throw new TaskAbortException();
		}
	}

	@Override
	public synchronized void addWork(long work) {

		// There is no finished check here, so max still grows after the task has ended.
		progress.max += work;
		progress.scheduleUpdate();
	}


	@Override
	public final void done() {

		// Finishing is deferred to MarkDoneTask, so calls made before it runs still pass the
		// finished check.
		progress.runOnControl(progress.getListener(), new MarkDoneTask(this));
	}

	@Override
	public void notifyProblem(Throwable message) {
		progress.reportError(message, true);
	}
}
