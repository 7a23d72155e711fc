package app.ui;

/**
 * Base of the failures a session service reports, such as a missing login.
 */
public class ServiceException2 extends RuntimeException {

	public ServiceException2() {
	}

	public ServiceException2(String message) {
		super(message);
	}

	public ServiceException2(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceException2(Throwable cause) {
		super(cause);
	}
}
