package app.ui;

/**
 * One queued upload in the upload window; name, size and progress come from its upload task.
 */
public class UploadEntry extends TransferItem2
{
	public UploadEntry(ItemKey path, KeyPair key, ViewHost search, Task3 upload)
	{
		super(path, search, key, upload);
	}

	/**
	 * Renews the upload's activity time, so it counts as running again.
	 */
	public void touchTime()
	{
		this.transfer.touch();
		scheduleUpdate();
	}
}
