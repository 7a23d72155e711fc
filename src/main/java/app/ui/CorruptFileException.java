/*
 * IOException for a stored file whose contents cannot be parsed; the cause constructor attaches
 * the cause through initCause.
 */
package app.ui;

import java.io.IOException;

public class CorruptFileException extends IOException {

	public CorruptFileException() {
		super();
	}

	public CorruptFileException(Throwable cause) {
		super();
		initCause(cause);
	}

	public CorruptFileException(String message) {
		super(message);
	}
}
