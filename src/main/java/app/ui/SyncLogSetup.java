package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Before delegating logger creation, turns off additivity on the sync log logger once, so its
 * events stop reaching ancestor appenders, provided the logger comes from logback.
 */
public class SyncLogSetup extends FileLoggerFactory {
    /**
     * Set only when the logger is a logback one; otherwise the check is repeated on every call.
     */
    private static volatile boolean configured = false;
    @Override
    public Logger createLogger(String _category, String _subdirectory,
            int _maxHistorySize, int _maxFileSize, String _pattern) {

        if (!configured) {
            Logger logger = org.slf4j.LoggerFactory
                    .getLogger("com.lanladex.service.user.sync.log");

            if (logger instanceof ch.qos.logback.classic.Logger) {
                ((ch.qos.logback.classic.Logger) logger).setAdditive(false);  
                configured = true;
            }
        }

        return super.createLogger(_category, _subdirectory, _maxHistorySize,
                _maxFileSize, _pattern);
    }
}
