/*
 * Opens the backup overview from the tray menu. When no shell is bound yet, it first opens the
 * main window, then passes that shell and the action's parent context to the root application.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

final class BackupOverviewAction extends MenuAction {

    BackupOverviewAction() {
        super();
    }

    @Override
    public void performAction(FileSelection parent, int style) {
        if (null == getShell()) {
            AppLauncher.getInstance().openLocation(null);
        }

        // The shell is read again after the open attempt; if it is still null, nothing is shown.
        Shell tempShell = getShell();

        if (null != tempShell) {
            FacadeApplication.getRootApp().showSyncOverview(tempShell, new SyncOverview(getParentContext()));
        }
    }

    @Override
    public String getName() {
        return Messages.getString("Systray.backupoverview");
    }
}
