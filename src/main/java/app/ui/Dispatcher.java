package app.ui;

/**
 * Handles a connection's pending work on its channel
 *
 */
public interface Dispatcher
{
	/**
	 * @param requestor peer responsible for the job
	 */
	public void register
		( SelectionHandler requestor
		, ChannelSource channelInfo
		, PacketWriter writer
		, PacketReader reader
		) throws ExpiringException;
}
