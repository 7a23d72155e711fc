package app.ui;

/**
 * Opens the sync overview for the browser context.
 */
public class ShowDialogAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return super.init(context, ActionIdentifiers.SHOW_SYNC_OVERVIEW_ACTION, view);
    }

    @Override
    protected void performAction(FileSelection selection, int flags) {
        getApplication().showSyncOverviewPane(getShell(), new SyncOverviewPane(getParentContext()));
    }
}
