/*
 * Runnable that DragSupport.getDragData queues on the UI thread. It shows the drag-start error
 * through the browser context and wraps the caught ContentException in a UserException.
 */
package app.ui;

class StartDragErrorTask implements Runnable {
	final BrowserContext view;
	final ContentException error;
	final DragSupport dragSupport;

	StartDragErrorTask(DragSupport dragSupport, BrowserContext view,
			ContentException error) {
		this.dragSupport = dragSupport;
		this.view = view;
		this.error = error;
	}

	@Override
	public void run() {
		view.showError(new UserException(Messages
				.getString("Error.DragSupport.StartDrag"), this.error));
	}
}
