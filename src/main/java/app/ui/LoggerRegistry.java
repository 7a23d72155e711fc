package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central registry for application logger factories.
 *
 * <p>The default implementation falls back to SLF4J when no provider has been installed.</p>
 */
public class LoggerRegistry {

	/**
	 * Both providers start unset, so until a setter runs every lookup falls back to a plain SLF4J
	 * logger by name.
	 */
	private static LoggerProvider defaultFactory;
	private static LoggerProvider altFactory;

	/**
	 * Installs the preferred logger provider.
	 *
	 * @param loggerProvider provider used by {@link #getDefaultLogger(String, String, int, int, String)}
	 */
	public static void setDefaultFactory(LoggerProvider loggerProvider) {

		defaultFactory = loggerProvider;
	}

	/**
	 * Installs a secondary logger provider.
	 *
	 * @param loggerProvider provider used by {@link #getAltLogger(String, String, int, int, String)}
	 */
	public static void setAltFactory(LoggerProvider loggerProvider) {

		altFactory = loggerProvider;
	}

	/**
	 * Returns a logger from the default provider.
	 */
	public static Logger getDefaultLogger(
			String loggerName, String logPath, int maxSize, int backups, String pattern) {

		return getLogger(defaultFactory, loggerName, logPath, maxSize, backups, pattern);
	}

	/**
	 * Returns a logger from the alternate provider.
	 */
	public static Logger getAltLogger(
			String loggerName, String logPath, int maxSize, int backups, String pattern) {

		return getLogger(altFactory, loggerName, logPath, maxSize, backups, pattern);
	}

	private static Logger getLogger(
			LoggerProvider factory, String loggerName, String logPath, int maxSize, int backups, String pattern) {

		// Without a provider the path, size, backup count and pattern arguments are ignored and
		// only the name is used.
		if (factory == null) {
			return LoggerFactory.getLogger(loggerName);
		}

		return factory.createLogger(loggerName, logPath, maxSize, backups, pattern);
	}
}
