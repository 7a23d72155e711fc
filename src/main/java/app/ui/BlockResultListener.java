package app.ui;

/**
 * See {@link BlockDriver#sendData(BlockResultListener, DataId, byte, Block, UploadPermission)}.
 *
 */
public interface BlockResultListener extends ByteSink {
	/**
	 * Called with the result header.
	 */
	void onResult(BlockHeader header);
}
