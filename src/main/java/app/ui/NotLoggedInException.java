package app.ui;

/**
 * A service was asked for while no user is logged in.
 */
public class NotLoggedInException extends ServiceException2 {

	public NotLoggedInException() {
		super("Not logged in");
	}
}
