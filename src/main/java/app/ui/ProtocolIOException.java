package app.ui;

import java.io.IOException;

/**
 * An IOException raised because an entry already exists at the given path.
 */
public class ProtocolIOException extends IOException {
	private static final long serialVersionUID = 1L;

	public ProtocolIOException(String path) {
		super("Already exists: " + path);
	}
}
