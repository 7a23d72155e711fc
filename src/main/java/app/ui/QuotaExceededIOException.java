package app.ui;

import java.io.IOException;

/**
 * An IOException raised because the storage quota is used up; the cause says why.
 */
public class QuotaExceededIOException extends IOException {
	private static final long serialVersionUID = 1L;

	public QuotaExceededIOException(Throwable cause) {
		super(cause);
	}
}
