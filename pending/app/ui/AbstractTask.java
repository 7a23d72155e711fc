package app.ui;

/**
 * Stops the file system integration started by its task when the application shuts down.
 */
class AbstractTask implements ChangeListener2 {

	final BackgroundTask task;

	AbstractTask(BackgroundTask task) {
		this.task = task;
	}

	@Override
	public void onChange(LinkedRuntimeException cause) {
		FileSystemService service = task.service.getService();
		if (service != null) {
			service.stop();
		}
	}
}
