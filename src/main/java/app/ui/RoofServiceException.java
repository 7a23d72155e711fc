/*
 * A task abort exception that also carries an ErrorCode, returned by getErrorInfo.
 */
package app.ui;

public class RoofServiceException extends TaskAbortException {
	private final ErrorCode errorInfo;

	public RoofServiceException(String message, ErrorCode errorInfo, Throwable cause) {
		super(message, cause);
		this.errorInfo = errorInfo;
	}

	public ErrorCode getErrorInfo() {
		return errorInfo;
	}
}
