/*
 * Future-like holder for a byte array, filled through set when onBytes fires. The getters turn the
 * base class's SerializableException into an unchecked exception, and getBytes rethrows a
 * ChainedIOException cause directly.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class ByteArrayTaskFuture extends AbstractIndex<byte[]> implements BytesListener {
	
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
			throw new RuntimeException(e);
		} catch (LinkedRuntimeException e) {
			// A failure on the way reaches the caller, which retries.
			if (e.getCause() instanceof ChainedIOException)
				throw (ChainedIOException) e.getCause();
			throw e;
		}
	}

	@Override
	public void onBytes(byte[] payload) {
		set(payload);
	}

	/**
	 * Overriding get sends callers of the base signature through the same unchecked wrapping.
	 */
	@Override
	public byte[] get(int timeout) throws TimeoutException {
		return getBytesOrThrow(timeout);
	}
	
}
