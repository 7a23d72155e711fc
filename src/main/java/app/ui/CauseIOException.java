package app.ui;

import java.io.IOException;

/**
 * An IOException raised because the local cache has no room left; the cause says why.
 */
public class CauseIOException extends IOException {
	private static final long serialVersionUID = 1L;

	public CauseIOException(Throwable cause) {
		super(cause);
	}
}
