package app.ui;

/**
 * Unchecked: an element or setting of a type the code does not handle.
 */
public class InvalidTypeException2 extends RuntimeException {

	public InvalidTypeException2() {
	}

	public InvalidTypeException2(String message) {
		super(message);
	}

	public InvalidTypeException2(Throwable cause) {
		super(cause);
	}
}
