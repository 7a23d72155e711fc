/*
 * onTotalSize stores the size and sets the server id as the result. getTotalSize calls get(),
 * which can throw, before returning the stored size.
 */
package app.ui;

public class SizedItemHolder extends AbstractIndex<NetworkAddress>
	implements TotalSizeCallback
{
	private long totalSize;

	public long getTotalSize()
		throws SerializableException
	{
		get();

		return totalSize;
	}

	@Override
	public void onTotalSize(NetworkAddress serverId, long totalSize)
	{
		this.totalSize = totalSize;

		super.setResult(serverId);
	}
}
