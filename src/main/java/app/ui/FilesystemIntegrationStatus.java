/*
 * Status block for the filesystem integration that reports readiness in one line and adds the
 * service's debug text, fetched with false, when it is not ready. getLogText fetches the text with
 * true.
 */
package app.ui;

public class FilesystemIntegrationStatus extends AbstractStatusBlock {
	private final DirectAccessService app;

	public FilesystemIntegrationStatus(DirectAccessService app) {
		super("Filesystem Integration");
		this.app = app;
	}

	@Override
	public String getContent() {
		if (this.app.isReady())
			return "Integration is ready.";
		return "Integration is not ready: " + this.app.getDebugText(Boolean.valueOf(false));
	}

	public String getLogText() {
		return this.app.getDebugText(true);
	}
}
