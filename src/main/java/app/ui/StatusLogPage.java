/*
 * Status page at /log whose body is the log source's title as an h1 followed by its HTML, wrapped
 * in the shared header and footer.
 */
package app.ui;

public class StatusLogPage extends StatusPage {

    private StatusLogSource logSource = new StatusLogSource();

    @Override
    public String getPath() {
        return "/log";
    }

    @Override
    public String getContent() {
        String header = "\n<h1>" + logSource.getTitle() + "</h1>\n";
        String content = header + logSource.getContent();
        return getHeader(true, "logging") + content + getFooter();
    }

}
