package app.ui;

class SyncListener4 implements Listener2 {
	final SyncThread2 thread;
	SyncListener4(SyncThread2 thread) {
		this.thread= thread;
	}
	@Override
	public void onEvent(Source source, Category category, Object data) {
		// Only GENERAL events reset the task, via the shared executor.
		if (category == Category.GENERAL)
			TaskExecutor.SHARED.execute(
					new SyncRetryTask(this));
	}
}
