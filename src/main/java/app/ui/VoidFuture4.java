package app.ui;

import java.util.concurrent.TimeoutException;

public class VoidFuture4 extends AbstractIndex implements CloseHandler {

	/**
	 * Waits until the result is available.
	 * 
	 * @param maxMillis
	 *            The number of milliseconds this will wait at the most.
	 * @return The result as the defined type or null.
	 * @throws FailureMessage
	 *             If a failure was received.
	 * @throws TimeoutException
	 *             If this timed out.
	 */
	public Void getVoid(int maxMillis) throws TimeoutException,
			FailureMessage {
		Void toReturn = null;
		try {
			// The subclass's own waitForResult delegates to getVoid, so this call has to go
			// through super to avoid recursion.
			toReturn = (Void) super.waitForResult(maxMillis);
		} catch (FailureMessage snt) {
			throw snt;
		} catch (SerializableException service) {
			// Any SerializableException other than a failure is wrapped unchecked.
			throw new RuntimeException(service);
		}
		// If this does not throw, void is returned.
		return toReturn;
	}

	@Override
	public void close() {
		// Completing without a value lets getVoid return null.
		super.markDone();
	}

	@Override
	public Object waitForResult(int maxMillis) throws TimeoutException, FailureMessage {
		return getVoid(maxMillis);
	}

}
