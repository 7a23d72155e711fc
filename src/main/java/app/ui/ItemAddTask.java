/*
 * A Runnable that creates a blob download item for one transfer key, stores it in the window's
 * blob map and then dispatches an update.
 */
package app.ui;

class ItemAddTask
	implements Runnable
{
	final KeyPair key;
	final Task3 transfer;
	final DownloadsWindow owner;

	ItemAddTask(DownloadsWindow node, KeyPair key, Task3 status)
	{
		this.owner = node;
		this.key = key;
		this.transfer = status;
	}

	@Override
	public void run()
	{
		this.owner.blobItems.put(this.key, new BlobDownloadItem(this.owner.getController().getHost(), this.key, 
			this.owner, this.transfer));
		this.owner.dispatchUpdate();
	}
}
