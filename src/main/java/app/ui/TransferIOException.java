package app.ui;

import java.io.IOException;

/**
 * Thrown by a file system when an item may not be written: no write access or a read-only item.
 */
public class TransferIOException extends IOException {
	private static final long serialVersionUID = 1L;

	public TransferIOException() {
		super("Access denied");
	}
}
