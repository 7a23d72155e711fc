package app.ui;

/**
 * Opens the about dialog.
 */
public class AboutAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return super.init(context, ActionIdentifiers.HELP_ABOUT_ACTION, view);
    }

    @Override
    protected void performAction(FileSelection selection, int flags) {
        getApplication().showEmpty(getShell());
    }
}
