/*
 * Attaches a size-rolling file appender to a named logback logger on first request and returns
 * that logger. Rolled files are zipped under the log file name with a fixed index window. The
 * message pattern adds an exception conversion when the logger's effective level is INFO or
 * higher. When the SLF4J binding is not logback, the logger is returned with no appender and an
 * error is logged.
 */
package app.ui;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileLoggerFactory implements LoggerProvider {

    public static final Logger log = LoggerFactory.getLogger(FileLoggerFactory.class);

    @Override
    public Logger createLogger(String loggerName, String logFileName,
            int minIndex, int maxIndex, String fileSize) {
        final Logger userLog = LoggerFactory.getLogger(loggerName);
        if (userLog instanceof ch.qos.logback.classic.Logger) {
            ch.qos.logback.classic.Logger userLogger = (ch.qos.logback.classic.Logger) userLog;
            // The appender is named after the logger, so repeated calls for the same name find it
            // and return the logger without adding a second appender.
            if (userLogger.getAppender(loggerName) == null) {
                LoggerContext loggerContext = (LoggerContext) LoggerFactory
                        .getILoggerFactory();
                FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
                rollingPolicy.setMinIndex(minIndex);
                rollingPolicy.setMaxIndex(maxIndex);
                rollingPolicy.setContext(loggerContext);
                // Percent signs are stripped before the name becomes a rolling pattern, where %i
                // is the index token; for example "app%1.log" yields "app1.log.%i.zip".
                String loggerBase = logFileName.replace("%", "");
                String pattern = loggerBase + ".%i.zip";
                rollingPolicy.setFileNamePattern(pattern);
                SizeBasedTriggeringPolicy triggeringPolicy = new SizeBasedTriggeringPolicy();
                triggeringPolicy.setContext(loggerContext);
                // Parses a size string such as "10MB"; the active file rolls once it grows past
                // this.
                triggeringPolicy.setMaxFileSize(FileSize.valueOf(fileSize));
                userLogger.getLevel();
                PatternLayoutEncoder encoder = new PatternLayoutEncoder();
                encoder.setContext(loggerContext);
                if (userLogger.getEffectiveLevel().isGreaterOrEqual(Level.INFO)) {
                    encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} %message%n%ex{-1}");
                } else {
                    encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} %message%n");
                }
                RollingFileAppender appender = new RollingFileAppender();
                appender.setName(loggerName);
                appender.setContext(loggerContext);
                appender.setAppend(true);
                appender.setFile(logFileName);
                appender.setRollingPolicy(rollingPolicy);
                // The rolling policy reads the active file name from its parent appender, so this
                // link must be set before it rolls.
                rollingPolicy.setParent(appender);
                appender.setTriggeringPolicy(triggeringPolicy);
                appender.setEncoder(encoder);
                // Every component is started before the appender, and the appender is attached to
                // the logger only after it has started.
                rollingPolicy.start();
                triggeringPolicy.start();
                encoder.start();
                appender.start();
                userLogger.addAppender(appender);
            }
        } else {
            log.error("Could not initialize logger " + loggerName);
        }
        return userLog;
    }

}
