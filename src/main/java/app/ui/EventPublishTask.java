/*
 * When run, posts a SessionInfo for one storage item that carries the item id as a long, the
 * service type name or null, whether a service is present, and whether the app is ready.
 */
package app.ui;

class EventPublishTask implements Runnable {
	final LoginRetryTask synchronizer;
	final StorageNode itemRef;
	final FileSystemService resourceHandle;

	EventPublishTask(LoginRetryTask loginRetryTask, StorageNode itemRef, FileSystemService resourceHandle) {
		this.synchronizer = loginRetryTask;
		this.itemRef = itemRef;
		this.resourceHandle = resourceHandle;
	}

	@Override
	public void run() {
		RequestDispatcher.post(new SessionInfo(this.itemRef.getItemId().toLong(), this.resourceHandle == null ? null : this.resourceHandle.getType().toString(), this.resourceHandle != null, this.synchronizer.app.isReady()));
	}
}
