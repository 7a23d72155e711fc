package app.cloud;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui.AbstractReportMessage;
import app.ui.ApplyReportSetMessage;
import app.ui.FlaggedMessage;
import app.ui.ReportSetMessage;
import app.ui.ServerType;

/**
 * Part of the stand-in for the cloud servers: the monitoring server. It takes the reports clients
 * send, one (0) or a set (2), and keeps each as text in a file of its own in its folder. A set is
 * acknowledged; a single report is sent with no handler and awaits no answer, so none is sent.
 */
class Reports {
	private final CloudServer server;
	private final File folder;
	private final AtomicInteger count = new AtomicInteger();

	Reports(CloudServer server, File folder) {
		this.server = server;
		this.folder = folder;
	}

	void register() {
		server.register(ServerType.MONITORING, 0, this::report);
		server.register(ServerType.MONITORING, 2, this::reportSet);
	}

	private void report(CloudRequest request) throws IOException {
		keep(new AbstractReportMessage(request.getPayload()).getAbstractReport());
	}

	private void reportSet(CloudRequest request) throws IOException {
		ReportSetMessage message = new ReportSetMessage(request.getPayload());
		if (message.getReportSet() != null) {
			for (FlaggedMessage report : message.getReportSet().getReports()) {
				keep(report);
			}
		}
		request.reply(new ApplyReportSetMessage());
	}

	/** Writes the report's text to a new file, named by the time it came and its number. */
	private void keep(FlaggedMessage report) throws IOException {
		if (report == null) {
			return;
		}
		folder.mkdirs();
		File file = new File(folder, System.currentTimeMillis() + "-" + count.incrementAndGet() + ".txt");
		Files.write(file.toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
	}
}
