/*
 * Opens the sync overview pane from the tray menu, first opening the main window when no shell is
 * bound. The pane is built from the parent context and shown only if a shell exists afterwards.
 */
package app.ui;

final class SyncOverviewAction extends MenuAction {
    
    SyncOverviewAction() {
        super();
    }

    @Override
    public void performAction(FileSelection parent, int style) {
        if (null == getShell()) {
            AppLauncher.getInstance().openLocation(null);
        }

        if (null != getShell()) {
            FacadeApplication.getRootApp().showSyncOverviewPane(getShell(), new SyncOverviewPane(getParentContext()));
        }
    }

    @Override
    public String getName() {
        return Messages.getString("Systray.syncoverview");
    }

}
