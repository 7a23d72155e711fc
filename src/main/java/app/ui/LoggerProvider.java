package app.ui;

import org.slf4j.Logger;

/**
 * Small logging compatibility layer used by application code.
 */
public interface LoggerProvider {

	/**
	 * Creates or returns a named logger.
	 *
	 * @param name logger name
	 * @param fileName output file name
	 * @param maxFileSize maximum file size
	 * @param backupCount number of backups
	 * @param pattern layout pattern
	 * @return SLF4J logger facade
	 */
	Logger createLogger(String name, String fileName, int maxFileSize, int backupCount, String pattern);
}
