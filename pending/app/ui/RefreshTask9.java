package app.ui;

/**
 * Restarts the service task list of the owner's owner.
 */
class RefreshTask9 implements Runnable
{
	final DownloadFilesTask owner;
	RefreshTask9(DownloadFilesTask outer)
	{
		this.owner = outer;
	}
	
	public void run()
	{
		owner.owner.service.getTasks().restart();
	}
}
