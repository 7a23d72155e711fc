/*
 * Refreshes the group management view unless it has already been disposed.
 */
package app.ui;

class RefreshViewRunnable implements Runnable {

	final ManageGroupDialog view;

	RefreshViewRunnable(ManageGroupDialog view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!this.view.isDisposed()) {
			this.view.refresh();
		}
	}
}
