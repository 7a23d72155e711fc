package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A report set on its way to the server. When sending fails it goes back to its dispatcher, which
 * holds it as the pending batch, merges later reports into it and sends it again later.
 */
class ReportBatchTask implements ReportSetHandler {
	private static final Logger log = LoggerFactory.getLogger(ReportBatchTask.class);

	final RequestDispatcher owner;
	final ReportSet request;

	ReportBatchTask(RequestDispatcher owner, ReportSet request) {
		this.owner = owner;
		this.request = request;
	}

	void merge(ReportSet more) {
		for (FlaggedMessage report : more.getReports()) {
			request.add(report);
		}
	}

	@Override
	public void applyReportSet() {
	}

	@Override
	public void onError(SerializableException error) {
		log.warn("reports refused by the server", error);
	}

	@Override
	public void onFailure(ChainedIOException failure) {
		owner.schedule(this);
	}
}
