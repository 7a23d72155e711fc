package app.ui;

/**
 * Failure of a service call or a transaction.
 */
public class ServiceException extends SerializableException {

	public ServiceException() {
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}

	/**
	 * Appends t at the end of the cause chain, unless it is already in it.
	 */
	public void chainCause(Throwable t) {
		Throwable last = this;
		while (last != t && last.getCause() != null)
			last = last.getCause();
		if (last != t) {
			try {
				last.initCause(t);
			} catch (IllegalStateException e) {
				// the last cause was set to null explicitly, so nothing can follow it
			}
		}
	}
}
