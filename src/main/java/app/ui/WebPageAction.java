package app.ui;

/**
 * Opens a fixed web page, such as the tutorial or the website, in the system browser.
 */
public class WebPageAction extends MenuAction {
    private String url;

    public MenuAction configure(BrowserContext context, String label, String url, ViewContext view) {
        this.url = url;
        return super.init(context, label, view);
    }

    @Override
    protected void performAction(FileSelection selection, int flags) {
        showMessage(getDisplay(), url, false);
    }
}
