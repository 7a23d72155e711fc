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
		// Every update after finish throws, so workers can stop.
		if (progress.finished)
			throw new TaskAbortException();
		assert progress.taskName != null;

		progress.taskName = name;

		progress.scheduleUpdate();
	}

	@Override
	public void setSubTask(String name) throws TaskAbortException {
		if (progress.finished)
			throw new TaskAbortException();

		progress.subTaskName = name;
		progress.scheduleUpdate();
	}

	@Override
	public synchronized void worked(long work) throws TaskAbortException {

		if (progress.finished) {
			throw new TaskAbortException();
		}

		// Synchronized because workers may report from several threads.
		progress.worked += work;
		progress.scheduleUpdate();
	}

	@Override
	public synchronized void setWorked(long worked) throws TaskAbortException {

		if (progress.finished) {
			throw new TaskAbortException();
		}

		progress.worked = worked;
		progress.scheduleUpdate();
	}

	public void check() throws TaskAbortException {
		if (progress.finished) {
			throw new TaskAbortException();
		}
	}

	/**
	 * Unlike the other updates, adding work is still allowed after finish.
	 */
	@Override
	public synchronized void addWork(long work) {

		progress.totalWork += work;
		progress.scheduleUpdate();
	}


	@Override
	public final void done() {

		// Finishing runs on the listener's control, so the finished flag is set there and not
		// right away.
		progress.runOnControl(progress.getListener(), new MarkDoneTask(this));
	}

	@Override
	public void notifyProblem(Throwable message) {
		progress.reportProblem(message, true);
	}
}
