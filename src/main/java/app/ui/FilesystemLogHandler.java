/*
 * Serves the integration's debug log as an HTML page at /fsilog, with the status title as a
 * heading inside the shared page header and footer. The request URI, method, headers and
 * parameters do not affect the page.
 */
package app.ui;

import java.util.Properties;

public class FilesystemLogHandler extends HtmlPageHandler implements RouteHandler {
	private FilesystemIntegrationStatus status;

	public FilesystemLogHandler(FilesystemIntegrationStatus status) {
		this.status = status;
	}

	@Override
	public String getPath() {
		return "/fsilog";
	}

	@Override
	public HttpResponse serve(String uri, String method, Properties header, Properties parms) {
		String content = "\n<h1>" + this.status.getTitle() + "</h1>\n";
		content = content + this.status.getLogText();
		return new HttpResponse("200 OK", "text/html", getHeader(true, "logging") + content + getFooter());
	}
}
