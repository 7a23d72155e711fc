/*
 * Wraps a transfer task as an entry in the downloads list, keeping its key pair and reporting the
 * transfer's current state.
 */
package app.ui;

public class BlobDownloadItem extends TransferItem2
{
	private KeyPair key;

	public BlobDownloadItem(ItemKey path, KeyPair key, ViewHost search, Task3 status)
	{
		super(path, search, key, status);

		this.key = key;
	}

	public KeyPair getKey()
	{
		return this.key;
	}

	public TaskState3 getState()
	{
		return this.transfer.getStatus().getState();
	}
}
