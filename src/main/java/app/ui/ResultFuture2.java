package app.ui;

import java.util.concurrent.TimeoutException;

public class ResultFuture2 extends AbstractIndex implements ProgressCallbackListener {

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
	 * @throws InvalidEmailException
	 *             If this error was received.
	 */
	public Account getResult(int maxMillis) throws TimeoutException,
			FailureMessage, InvalidEmailException {
		Account toReturn = null;
		try {
			// Calls super because this class's override comes back to getResult.
			toReturn = (Account) super.waitForResult(maxMillis);
		} catch (FailureMessage snt) {
			throw snt;
		} catch (InvalidEmailException service) {
			throw service;
		} catch (SerializableException service) {
			// Error types not declared here are wrapped in a RuntimeException.
			throw new RuntimeException(service);
		}
		return toReturn;
	}

	@Override
	public void setPreferences(Account response) {
		// The Account passed in becomes the value that getResult returns.
		super.setResult(response);
	}

	@Override
	public Object waitForResult(int maxMillis) throws TimeoutException, FailureMessage,
			InvalidEmailException {
		return getResult(maxMillis);
	}

}
