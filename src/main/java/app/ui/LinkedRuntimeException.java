/*
 * Unchecked exception with a silent flag and helpers that walk the cause chain. hasSilentCause
 * asks the first LinkedRuntimeException found in the chain, and findLinkedError returns the first
 * CacheLockException. attachThread is a hook the constructors call, which does nothing here. The
 * constructor taking a cause and a boolean leaves the flag unset; its boolean only decides whether
 * attachThread runs.
 */
package app.ui;

public class LinkedRuntimeException extends RuntimeException{

	private boolean silent;

	public LinkedRuntimeException(){
		silent = false;
		attachThread(null);
	}

	public LinkedRuntimeException(Object message) {
		super(message==null?null:message.toString());
		silent = false;
		attachThread(null);
	}

	public LinkedRuntimeException(String message, Throwable cause){
		super(message, cause);
		silent = false;
		attachThread(null);
	}

	public LinkedRuntimeException(Throwable cause){
		this(cause, true);
	}

	public LinkedRuntimeException(Thread t, Throwable cause){
		super(cause.getMessage(), cause);
		silent = false;
		attachThread(t);
	}

	public LinkedRuntimeException(Throwable cause, boolean silent){
		super(cause.getMessage(), cause);
		if (silent)
			attachThread(null);
	}

	/**
	 * Checks whether the cause chain contains a LinkedRuntimeException whose
	 * hasSilentCause() returns true.
	 */
	public boolean hasSilentCause(){
		// Delegates down the chain; the base version never answers true itself, so the result is
		// true only when an overriding subclass such as SilentLinkedException is found.
		return chainHasSilent(getCause());
	}

	private boolean chainHasSilent(Throwable cause) {
		// Avoid infinite recursive equals causes
		if (cause == null || cause == this)
			return false;
		if (cause instanceof LinkedRuntimeException)
			return ((LinkedRuntimeException)cause).hasSilentCause();
		return chainHasSilent(cause.getCause());

	}

	protected void attachThread(Thread t) {
	}


	public void setSilent(boolean b) {
		this.silent = b;
	}

	public boolean isSilent() {
		return silent;
	}

	public boolean hasLinkedError() {
		return findLinkedError() != null;
	}

	public CacheLockException findLinkedError() {
		Throwable cause = getCause();
		while (cause!=null) {
			if (cause instanceof CacheLockException)
				return (CacheLockException) cause;
			cause = cause.getCause();
		}
		return null;
	}

}
