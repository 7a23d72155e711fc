/*
 * Status page at path /fsioplog that renders the log model's title as a heading, followed by its
 * log text, between the shared header and footer.
 */
package app.ui;

public class LogHtmlPage extends StatusPage {
	private FsiOperationsLog model;
	
	public LogHtmlPage(FsiOperationsLog model) {
		this.model = model;
	}

	@Override
	public String getPath() {
		return "/fsioplog";
	}
	
	@Override
	public String getContent() {
		StringBuilder content = new StringBuilder();
		content.append("\n<h1>" + model.getTitle() + "</h1>\n");
		content.append(model.getLogText());
		return getHeader(true, "logging") + content + getFooter();
	}

}
