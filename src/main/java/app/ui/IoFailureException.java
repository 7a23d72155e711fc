package app.ui;

import java.io.IOException;

/**
 * The proxy refused the connection because its authentication failed.
 */
public class IoFailureException extends IOException {

	public IoFailureException() {
		super("Internet Proxy authentication failed");
	}
}
