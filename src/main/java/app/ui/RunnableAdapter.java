package app.ui;

/**
 * Runs an upload task's rest check: the task goes RESTING, or checks again later if it was
 * active meanwhile.
 */
class RunnableAdapter implements Runnable {

	private final UploadTask2 task;

	RunnableAdapter(UploadTask2 task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.markResting();
	}
}
