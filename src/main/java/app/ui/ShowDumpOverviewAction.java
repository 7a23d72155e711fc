package app.ui;

/**
 * Opens the dump overview for the browser context.
 */
public class ShowDumpOverviewAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return super.init(context, Messages.getString("ShowDumpOverviewAction.name"), view);
    }

    @Override
    protected void performAction(FileSelection selection, int flags) {
        getApplication().showCopyRequest(getShell(), new CopyRequest(getParentContext()));
    }
}
