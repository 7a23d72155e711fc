/*
 * Completes an AsyncResult2 from connection events. A rename sets the new address's socket address
 * as the result, while an error or failure is set as the exception.
 */
package app.ui;

class FutureConnectionListener implements RenameListener {
	final AsyncResult2 future;
	final NasDevice device;

	FutureConnectionListener(NasDevice device, AsyncResult2 future) {
		this.device = device;
		this.future = future;
	}

	@Override public void onError(SerializableException error) {
		future.setException(error);
	}

	@Override
	public void onFailure(ChainedIOException error) {
		future.setException(error);
	}

	@Override public void onRenamed(NetworkAddress oldAddress, NetworkAddress newAddress) {
		future.setResult(newAddress.getInetSocketAddress());
	}
}
