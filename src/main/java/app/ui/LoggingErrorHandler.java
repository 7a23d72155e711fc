package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Log abandoned or corrupted data as warnings (every 100th also as error), all other errors as errors. */
public class LoggingErrorHandler extends LoggingErrorHandler2 {
	/**
	 * Shared by all instances and both error kinds, and incremented without synchronization.
	 */
	private static int abandonCount;
	private Logger log;

	public LoggingErrorHandler() {
		this(LoggerFactory.getLogger(LoggingErrorHandler.class));
	}

	public LoggingErrorHandler(Logger log) {
		this.log = log;
	}

	@Override
	protected void logError(CloseReason e) {
		if (e instanceof DataFileMissingException) {
			log.warn("Data file abandoned", e);
			// The first occurrence and every 100th one after it are also logged as errors.
			if (abandonCount++ % 100 == 0) {
				log.error("Data file abandoned", e);
			}
		} else if (e instanceof BrokenChainException) {
			log.warn("Database corrupted", e);
			// Uses the same counter as abandoned data files.
			if (abandonCount++ % 100 == 0) {
				log.error("Database corrupted", e);
			}
		} else {
			log.error("", e);
		}
	}
}
