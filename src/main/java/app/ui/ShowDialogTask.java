/*
 * Runnable that shows cache-full feedback for a failed request, built on the host context's
 * workspace and parented to the owner's control shell.
 */
package app.ui;

class ShowDialogTask implements Runnable {

	final CacheFullException request;
	final ItemProblemTask owner;

	ShowDialogTask(ItemProblemTask owner,
			CacheFullException request) {
		this.owner = owner;
		this.request = request;
	}

	public void run() {
		CacheFullFeedbackFacade ff = new CacheFullFeedbackFacade(
				owner.host.context.getWorkspace(), request);
		FacadeApplication.getRootApp().showCacheFullFeedback(
				owner.control.getShell(), ff);
	}
}
