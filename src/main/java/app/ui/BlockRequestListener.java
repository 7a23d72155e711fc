package app.ui;

/**
 * See {@link BlockDriver#sendRequest(BlockRequestListener, DataId, short, ShortHash, DownloadPermission)}.
 *
 */
public interface BlockRequestListener extends ByteSink {
	/**
	 * Called with the requested block.
	 */
	void onBlock(Block request);
}
