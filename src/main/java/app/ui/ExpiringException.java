package app.ui;

/**
 * {@link ExpiringException} represents a transient error. It counts as expired
 * once ignored, after its deadline (2 seconds when caused by a
 * {@link SimpleException}, 30 seconds otherwise), or when its cause has
 * expired.
 */
public class ExpiringException extends ChainedIOException {
	private boolean ignore = false;
	private long deadlineNanos;
	
	public ExpiringException(String msg, Throwable ex) {
		super(msg, ex);
		deadlineNanos = Clock.nanoTime(); 
		// Deadline offset in nanoseconds: 2 000 000 000 is 2 s and 30 000 000 000 is 30 s.
		deadlineNanos += ((ex instanceof SimpleException) ? 2000000000L : 30000000000L);
	}
	
	public ExpiringException(Throwable ex) {
		this(null, ex);
	}

	public ExpiringException(String msg) {
		this(msg, null);
	}

	/**
	 * Ignoring also marks the expiring exceptions further down the cause chain.
	 */
	public void ignore() {
		ignore = true;
		if ( getCause() instanceof ExpiringException)
			((ExpiringException) getCause()).ignore();
	}
	
	public boolean isExpired() {
		if (ignore) {
			return true;
		}
		// Compared directly, so this assumes the clock does not overflow within the deadline
		// window.
		if ( Clock.nanoTime() > deadlineNanos ) {
			return true;
		}
		else {
			return getCause() instanceof ExpiringException &&
				((ExpiringException)getCause()).isExpired();
		}
	}
	
	/**
	 * The new exception gets its own fresh deadline but still expires once this one does.
	 */
	public ExpiringException chained() {
		return new ExpiringException(this);
	}

	@Override
	public ChainedIOException copy() {
		return chained();
	}

	@Override
	public String getMessage() {
		String msg = super.getMessage();
		// Falls back to the cause's message when none was given.
		if ( msg == null && getCause() != null ) {
			return getCause().getMessage();
		}
		return msg;
	}
}
