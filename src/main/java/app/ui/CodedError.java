package app.ui;

/**
 * Error with code 106, constructed from a message.
 */
public class CodedError extends CommandErrorException {

	/**
	 * Error code 106 is fixed for every instance.
	 */
	public CodedError(String message) {
		super(106, message);
	}
}
