package app.ui;

/**
 * Reloads the fragment files of the window the download started from.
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
		owner.owner.parent.refreshItems();
	}
}
