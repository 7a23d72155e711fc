/*
 * Selects a document, hands it to the selection model, and refreshes the view manager only when
 * that hand-off turned the selection model from inactive to active.
 */
package app.ui;

class RefreshOnActivateTask implements Runnable {

	final FileNode3 item;
	final BrowserContext view;

	RefreshOnActivateTask(BrowserContext view,
			FileNode3 document) {
		this.view = view;
		this.item = document;
	}

	public void run() {
		view.viewManager.selectDocument(item, true);
		boolean wasActive = view.viewManager.getSelectionModel().isActive();
		view.viewManager.getSelectionModel().onDataSelected(item);
		if (!wasActive && view.viewManager.getSelectionModel().isActive()) {
			view.viewManager.refresh();
		}
	}

}
