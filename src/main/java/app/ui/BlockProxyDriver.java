/*
 * Block driver that turns each request or upload into a message on one proxy connection. The
 * inherited messenger delivers the reply to the listener passed in.
 */
package app.ui;

public class BlockProxyDriver extends AbstractProxyDriver implements BlockDriver {

	public BlockProxyDriver(ConnectionTarget pi, Registrar actionQueue) {
		// Wraps the target in a managed connection labelled "BLOCKPROXY" that runs on the given
		// action queue.
		this(new ManagedConnection(pi, "BLOCKPROXY", actionQueue));
	}

	public BlockProxyDriver(Connection channel) {
		super(channel);
	}

	@Override
	public void sendRequest(BlockRequestListener listener, DataId key, short offsets, ShortHash secondHash, DownloadPermission dp) {
		// The request's key, offsets, second hash and download permission all go into a single
		// message.
		messenger.send(new PieceRequestMessage(key, offsets, secondHash, dp), listener);
	}

	@Override
	public void sendData(BlockResultListener listener, DataId key, byte blockNumber, Block block, UploadPermission up) {
		messenger.send(new PieceUploadMessage(key, blockNumber, block, up), listener);		
	}
}
