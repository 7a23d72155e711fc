package app.ui;

import java.util.concurrent.Future;

/**
 * One running export of a remote folder into a local folder, as listed in the dump overview.
 */
public class Dump {

	private final Info info;
	private final String taskName;
	private final LocalPath localFolder;
	private final Future<?> run;

	public Dump(long id, String taskName, LocalPath localFolder, Future<?> run) {
		this.info = new Info(id);
		this.taskName = taskName;
		this.localFolder = localFolder;
		this.run = run;
	}

	public Info getDumpInfo() {
		return info;
	}

	public String getTaskName() {
		return taskName;
	}

	public LocalPath getLocalFolder() {
		return localFolder;
	}

	public String getStatusText() {
		if (run.isCancelled()) {
			return Messages.getString("DumpOverviewWindow.status.stopped");
		}
		if (run.isDone()) {
			return Messages.getString("DumpOverviewWindow.status.finished");
		}
		return Messages.getString("DumpOverviewWindow.status.running");
	}

	/**
	 * Interrupts the export if it is still running.
	 */
	public void stop() {
		run.cancel(true);
	}

	public static class Info {
		private final long id;

		Info(long id) {
			this.id = id;
		}

		public long getId() {
			return id;
		}
	}
}
