package app.ui;

/**
 * A name was refused because it is not allowed, although it is a valid file name.
 */
public class IllegalNameException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalNameException(String name) {
		super(name);
	}
}
