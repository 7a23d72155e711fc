package app.ui;

/**
 * Sends a set of reports; the handler is told the server's answer.
 */
public interface ReportSetSender {

	void sendReportSet(ReportSetHandler destination, ReportSet reportSet);
}
