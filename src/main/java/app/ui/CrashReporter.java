package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends crash reports to the servers (MONITORING), and to the client log. A report made while the
 * same thread is already sending one (as when the log appender turns the logged report into a
 * report again) is dropped.
 */
public class CrashReporter {

	private static final Logger log = LoggerFactory.getLogger(CrashReporter.class);

	private static final ThreadLocal<Boolean> SENDING = new ThreadLocal<Boolean>();

	private final Connection connection;

	/** A reporter that posts its reports with the client's other reports (RequestDispatcher). */
	public CrashReporter() {
		this(null);
	}

	/** A reporter that sends each report on the given connection. */
	public CrashReporter(Connection connection) {
		this.connection = connection;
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
			if (connection == null) {
				RequestDispatcher.post(report);
			} else {
				new ReportDispatcher(connection).sendAbstractReport(null, report);
			}
		} finally {
			SENDING.remove();
		}
	}
}
