/*
 * Sends each of the four reports to logError, which logs it at error level together with its stack
 * trace. No report throws, so reading continues after each one.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Error handler that logs every error.
 */
public class LoggingErrorHandler2 implements DbErrorHandler {
    private final static Logger log = LoggerFactory.getLogger(LoggingErrorHandler2.class);

    @Override
    public void reportError(final BrokenChainException e) {
        logError(e);
    }

    @Override
    public void reportFailure(final BrokenChainException e) {
        logError(e);
    }


    @Override
    public void reportFatal(final DbSerializationException e) throws CorruptionException {
        logError(e);
    }

    @Override
    public void reportCorruption(final DataFileMissingException ex) {
        logError(ex);
    }

    /**
     * All four reports pass through here, so overriding this one method changes how every report
     * is handled.
     */
    protected void logError(final CloseReason e) {
        log.error("Quickbase error", e);
    }
}
