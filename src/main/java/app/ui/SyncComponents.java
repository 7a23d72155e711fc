/*
 * Sets up the sync machinery for a session, all in the constructor. It registers the element
 * factory with the controller's cache, builds the task runner from the scheduler and status
 * tracker, attaches both listeners and schedules a first sync. dispose resets and disposes the
 * tracker, and disposes the runner only if it is not already disposed.
 */
package app.ui;

public class SyncComponents {
	private UserSession2 host;

	private final SyncContext taskRunner;
	private final SyncStatusListener listener;
	private final FileStatusTracker dispatcher;
	private final FilterSaver scheduler;

	public SyncComponents(BackupConfig config, UserSession2 host) {
		this.host = host;
		this.scheduler = new FilterSaver(host);
		this.dispatcher = new FileStatusTracker(config);
		this.host.getSyncController().getCache()
				.addFactory(new ElementHandlerFactory(host.getSyncController()));
		this.taskRunner = new SyncContext(host, scheduler, dispatcher);
		this.listener = new SyncStatusListener();
		// Both listeners are attached before scheduleSync, so they are registered before the first
		// sync is scheduled.
		this.taskRunner.addListener(listener);
		this.taskRunner.addListener(this.dispatcher);
		this.taskRunner.scheduleSync();
	}

	public static void installFilter(UserSession3 host) {
		host.setState(new BypassFilter());
	}

	public void dispose() {
		if (dispatcher != null)
			dispatcher.reset();
		if (!taskRunner.isDisposed())
			taskRunner.dispose();
		dispatcher.dispose();
	}

	public SyncContext getTaskRunner() {
		return taskRunner;
	}

	public FileStatusTracker getDispatcher() {
		return dispatcher;
	}

	public FilterSaver getScheduler() {
		return scheduler;
	}
}
