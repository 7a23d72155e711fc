package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends crash reports to the client log. A report made while the same thread is already sending
 * one (as when the log appender turns the logged report into a report again) is dropped.
 */
public class CrashReporter {

	private static final Logger log = LoggerFactory.getLogger(CrashReporter.class);

	private static final ThreadLocal<Boolean> SENDING = new ThreadLocal<Boolean>();

	public CrashReporter() {
	}

	/**
	 * A reporter for callers that report on a connection. Crash reports have no message of their
	 * own on it, so they go to the log as well.
	 */
	public CrashReporter(Connection connection) {
	}

	public void report(CrashReport report) {
		send(report);
	}

	public void report(String title, String text) {
		send(new CrashReport(title, text));
	}

	public void sendText(String title, String text) {
		send(new CrashReport(title, text));
	}

	public void send(CrashReport report) {
		if (SENDING.get() != null) {
			return;
		}
		SENDING.set(Boolean.TRUE);
		try {
			log.error("Crash report: {}", report);
		} finally {
			SENDING.remove();
		}
	}
}
