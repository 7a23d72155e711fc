package app.ui;

/**
 * Future wrapper used in the UI to wait for a {@link ByteListener} callback.
 */
public class ByteArrayResponse extends AbstractIndex<byte[]> implements ByteListener {

	@Override
	public void receive(byte[] result) {
		// Completes the future with the received bytes.
		super.complete(result);
	}

}
