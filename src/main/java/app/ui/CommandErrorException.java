/*
 * Wraps failures as command errors that carry a numeric exit code, and maps any throwable to such
 * a code. The constructor that takes only a throwable gets its code from exitCodeFor; the other
 * constructors take the code from the caller. exitCodeFor tests instanceof in a fixed order, so
 * the first matching branch wins. Within the ServiceException and UserException families, a
 * throwable that matches no specific subtype is classified by its cause.
 */
package app.ui;

import com.lanladex.api.CommandExecutionException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandErrorException extends CommandExecutionException {

	private static final Logger log = LoggerFactory.getLogger(CommandErrorException.class);
	
	/**
	 * The cause must not be null: exitCodeFor(null) would return 0, and then cause.getMessage()
	 * throws NullPointerException.
	 */
	public CommandErrorException(Throwable cause) {
		super(exitCodeFor(cause), cause.getMessage(), cause);
	}

	public CommandErrorException(int exitCode, String message) {
		super(exitCode, message);
	}

	public CommandErrorException(int exitCode) {
		// The String cast picks the (int, String) overload, since a bare null would be ambiguous
		// between String and Throwable.
		this(exitCode, (String)null);
	}
	
	public CommandErrorException(int exitCode, Throwable cause) {
		this(exitCode, cause.getMessage(), cause);
	}

	public CommandErrorException(int exitCode, String message, Throwable cause) {
		super(exitCode, message, cause);
	}

	/**
	 * Order matters because a throwable gets the code of the first test it passes. For example, a
	 * nested CommandErrorException passes the CommandExecutionException test and yields 111,
	 * whatever code it carries itself.
	 */
	public static int exitCodeFor(Throwable t) {
		if(t instanceof FailureMessage) {
			return 125;
		}
		if(t instanceof AlreadyUnlockedException) {
			return 125;
		}
		if(t instanceof LoginException) {
			return 125;
		}
		if(t instanceof AppException) {
			return 102;
		}
		if(t instanceof AppException2) {
			return 103;
		}
		if(t instanceof ServiceException2) {
			if(t instanceof ContentException) {
				// A cancelled ContentException shares 117 with IO, share and timeout failures; any
				// other ContentException yields 105.
				if(((ContentException) t).isCancelled()) {
					return 117;
				}
				return 105;
			}
			if(t instanceof NotLoggedInException) {
				return 101;
			}
			return 105;
		}
		if(t instanceof CodedError) {
			return 106;
		}
		if(t instanceof SyncException2) {
			return 108;
		}
		if(t instanceof UnknownHostException) {
			return 110;
		}
		if(t instanceof CommandExecutionException) {
			return 111;
		}
		if(t instanceof InterruptedException) {
			return 100;
		}
		if(t instanceof ExpiringException) {
			return 116;
		}
		if(t instanceof ChainedIOException) {
			return 115;
		}
		if(t instanceof IOException || t instanceof ShareException || t instanceof TimeoutException) {
			return 117;
		}
		// Delegates to the cause, so a ServiceException wrapping an UnknownHostException yields
		// 110. With no cause, or a cause that is the exception itself, it yields 100.
		if(t instanceof ServiceException) {
			Throwable cause = t.getCause();
			if(cause != null && cause != t) {
				return exitCodeFor(cause);
			}
			return 100;
		}
		if(t instanceof SerializableException) {
			if(t instanceof ElementSuspendedException) {
				return 125;
			}
			if(t instanceof FacadeFailure) {
				return 133;
			}
			if(t instanceof FailureException) {
				return 135;
			}
			if(t instanceof AckMessage) {
				return 132;
			}
			if(t instanceof InvalidEmailException) {
				return 126;
			}
			if(t instanceof Type1829Message) {
				return 129;
			}
			if(t instanceof Type1828Message) {
				return 130;
			}
			if(t instanceof LettersMessage) {
				return 104;
			}
			if(t instanceof ErrorMessage) {
				return 4;
			}
			if(t instanceof MetaResponse) {
				return 105;
			}
			if(t instanceof TextMessage) {
				return 127;
			}
			if(t instanceof TextMessage2) {
				return 136;
			}
			if(t instanceof StorageQuotaException) {
				return 107;
			}
			if(t instanceof InvalidFileNameException) {
				return 104;
			}
			return 100;
		}
		// Only three UserException subtypes map directly. Any other UserException is classified by
		// its cause, and falls back to 100 when there is none.
		if(t instanceof UserException) {
			if(t instanceof ExceededMaxFileSizeException) {
				return 114;
			}
			if(t instanceof CacheFullException) {
				return 113;
			}
			if(t instanceof TaskAbortException) {
				return 100;
			}
			Throwable cause = t.getCause();
			if(cause != null && cause != t) {
				return exitCodeFor(cause);
			}
			return 100;
		}
		// Any type not matched above, including a null argument, is logged and yields 0.
		log.warn("unknown exception type", t);
		return 0;
	}
}
