/*
 * Future-like holder for a byte array that the consume callback fills through set. Its getters
 * wrap the base class's SerializableException in an unchecked exception, and getBytes unwraps a
 * ChainedIOException cause so callers can handle it.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class ByteArrayFuture extends AbstractIndex<byte[]> implements ByteConsumer {
	
	public byte[] getBytesOrThrow(int timeout) throws TimeoutException {
		try {
			return super.get(timeout);
		} catch (SerializableException e) {
			throw new RuntimeException(e);
		}
	}
	
	public byte[] getBytes() throws ChainedIOException {
		try {
			return getBytesOrThrow(0);
		} catch (TimeoutException e) {
			// A timeout from the zero-timeout wait surfaces as an unchecked exception instead of
			// being declared.
			throw new RuntimeException(e);
		} catch (LinkedRuntimeException e) {
			// A failure on the way reaches the caller, which retries.
			if (e.getCause() instanceof ChainedIOException)
				throw (ChainedIOException) e.getCause();
			throw e;
		}
	}

	@Override
	public void consume(byte[] payload) {
		set(payload);
	}

	@Override
	public byte[] get(int timeout) throws TimeoutException {
		return getBytesOrThrow(timeout);
	}
	
}
