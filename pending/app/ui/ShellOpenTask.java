package app.ui;

class ShellOpenTask implements Runnable
{
	final CacheFullException item;
	final CacheController owner;

	ShellOpenTask(CacheController outer, CacheFullException node)
	{
		this.owner = outer;
		this.item = node;
	}

	@Override
	public void run()
	{
		// Shows the cache full feedback for the stored exception in the owner's window.
		CacheFullFeedbackFacade ui = new CacheFullFeedbackFacade(owner.view.getViewHost().getDomain(), item);
		FacadeApplication.getRootApp().openFacade(owner.view.getWindow().getShell(), ui);
	}
}
