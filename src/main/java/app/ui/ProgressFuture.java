package app.ui;

import java.util.concurrent.TimeoutException;

public class ProgressFuture extends AbstractIndex implements ProgressListener3 {
	private long offsetValue;
	private int countValue;

	public ProgressFuture() {
	}

	public Boolean awaitBoolean(int timeoutMillis) throws TimeoutException, CompanyNameTakenException, CompanyPairErrorException, ContextErrorException, GroupsLimitExceededException {
		try {
			return (Boolean) super.awaitResult(timeoutMillis);
		} catch (GroupsLimitExceededException e) {
			throw e;
		} catch (ContextErrorException e) {
			throw e;
		} catch (CompanyNameTakenException e) {
			throw e;
		} catch (CompanyPairErrorException e) {
			throw e;
		} catch (SerializableException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Waits with timeout 0 and unboxes the Boolean; a TimeoutException is wrapped in
	 * RuntimeException.
	 */
	public boolean awaitFlag() throws CompanyNameTakenException, CompanyPairErrorException, ContextErrorException, GroupsLimitExceededException {
		try {
			return this.awaitBoolean(0);
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onProgress(boolean flag, long offset, int len) {
		// Offset and count are stored before setResult so they are in place when the result is
		// published.
		offsetValue = offset;
		countValue = len;
		super.setResult(flag);
	}

	@Override
	public Object awaitResult(int timeoutMillis) throws TimeoutException, CompanyNameTakenException, CompanyPairErrorException, ContextErrorException, GroupsLimitExceededException {
		return this.awaitBoolean(timeoutMillis);
	}
}
