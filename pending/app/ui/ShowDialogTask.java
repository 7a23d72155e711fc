package app.ui;

/**
 * Builds the cache-full feedback facade and opens it asynchronously on the owner's shell.
 */
class ShowDialogTask implements Runnable {

	final CacheFullException request;
	final TaskOwner owner;

	ShowDialogTask(TaskOwner owner,
			CacheFullException request) {
		this.owner = owner;
		this.request = request;
	}

	public void run() {
		CacheFullFeedbackFacade ff = new CacheFullFeedbackFacade(
				owner.actionFacade.getContext().getSession(), request);
		FacadeApplication.getRootApp().asyncExecWidget(
				owner.actionFacade.getControl2().getShell(), ff);
	}
}
