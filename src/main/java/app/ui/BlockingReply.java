/*
 * Lets a caller block for a Blob that a reply handler stores through storeResult, waiting with a
 * timeout.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

/**
 * Synchronizer for result handling.
 */
public class BlockingReply extends AbstractIndex implements ReplyHandler {

	public Blob awaitBlob(int timeout) throws TimeoutException {
		try {
			// Calls super explicitly, since the awaitResult override below calls back here and
			// would otherwise recurse.
			return (Blob) super.awaitResult(timeout);
		} catch (SerializableException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void storeResult(Blob blob) {
		super.putResult(blob);
	}
	
	@Override
	public Object awaitResult(int maxWaitTime) throws TimeoutException {
		return awaitBlob(maxWaitTime);
	}
	
}
