package app.ui;

import java.io.IOException;

/**
 * {@link IOException} descendant class that supports exception chains.
 */
public class ChainedIOException extends IOException {

	public ChainedIOException(Throwable ex) {
		// A null cause gives a null message rather than the string "null".
		super(ex==null ? null : ex.toString());
		initCause(ex);
	}

	public ChainedIOException(String msg, Throwable ex) {
		super(msg);
		initCause(ex);
	}
	
	/**
	 * @return a new instance caused by this one, carrying this instance's
	 * message, or this instance's toString() if it has no message.
	 */
	public ChainedIOException copy() {
		// Without a message, the copy's message becomes this instance's toString().
		String msg = getMessage();
		if (msg == null)
			return new ChainedIOException(this);
		else
			return new ChainedIOException(msg, this);
	}
}
