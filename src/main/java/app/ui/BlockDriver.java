/*
 * Contract for sending block requests and block data to a remote side, each with a listener that
 * receives the reply.
 */
package app.ui;

/**
 * Sends block requests and block data.
 *
 */
public interface BlockDriver {
	/**
	 * The listener receives the requested block through onBlock.
	 */
	void sendRequest(BlockRequestListener listener, DataId key, short offsets, ShortHash secondHash, DownloadPermission dp);
	
	void sendData(BlockResultListener listener, DataId key, byte blockNumber, Block block, UploadPermission up);

}
