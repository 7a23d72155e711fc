package app.ui;

/**
 * An operation that cannot be carried out as asked, such as a write without write access.
 */
public class FacadeFailure extends ServiceException {

	public FacadeFailure() {
	}

	public FacadeFailure(String message) {
		super(message);
	}

	public FacadeFailure(Throwable cause) {
		super(cause);
	}
}
