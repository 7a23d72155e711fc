package app.ui;

import java.io.IOException;

/**
 * Copying local files into the storage failed for a reason other than plain I/O.
 */
public class FileTransferException extends IOException {

	private static final long serialVersionUID = 1L;

	public FileTransferException(String message, Throwable cause) {
		super(message, cause);
	}
}
