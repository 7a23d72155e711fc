package app.ui;

/**
 * Future wrapper used in the UI to wait for a {@link ByteHandler} callback.
 */
public class ByteArrayFuture2 extends AbstractIndex<byte[]> implements ByteHandler {

	@Override
	public void receive(byte[] result) {
		// Completes the future with the received bytes.
		super.complete(result);
	}

}
