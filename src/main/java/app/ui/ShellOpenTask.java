/*
 * A Runnable that builds cache-full feedback for the given exception from the owner's workspace
 * and shows it on the owner control's shell.
 */
package app.ui;

class ShellOpenTask implements Runnable
{
	final CacheFullException item;
	final FileProblemTask owner;

	ShellOpenTask(FileProblemTask outer, CacheFullException node)
	{
		this.owner = outer;
		this.item = node;
	}

	@Override
	public void run()
	{
		CacheFullFeedbackFacade ui = new CacheFullFeedbackFacade(owner.host.context.getWorkspace(), item);
		FacadeApplication.getRootApp().showCacheFullFeedback(owner.control.getShell(), ui);
	}
}
