package app.ui;

import java.io.IOException;

/**
 * An exception type to be used when an io error occurs in batch operation.
 * It carries a count of the processed batch elements.
 */
public class CountedIOException extends IOException {
	private long count = 0;
	public CountedIOException(long count,IOException e) {
		// The message is copied from the wrapped exception, which is also kept as the cause.
		super(e.getMessage());
		this.initCause(e);
		// count is the number of batch elements processed before the failure.
		this.count = count; 
	}
	public long getCount() {
		return count;
	}

}
