/*
 * Implements the AbstractMonitor callbacks with a message from the root application and a
 * ProgressDialog2 window.
 */
package app.ui;

/**
 * Startup check for available space.
 * 
 * While a migration runs, a {@link ProgressDialog2} is shown as feedback.
 * 
 */
public class StartupSpaceCheck extends AbstractMonitor {

    private ProgressDialog2 migrationWindow;

    @Override
    protected void expandSpace(PathProvider vInfo, long availableSpace, long requestedSpace) {
        DialogPresenter app = FacadeApplication.getRootApp();
        // The localized template receives the formatted available size, the volume root and the
        // formatted requested size, in that order.
        app.showMessage(null, Messages.getString("StartupCheck.FreeSpace.0"), Messages.getString("StartupCheck.FreeSpace.1",
                        Formatter.formatSize(availableSpace), vInfo.getRoot(), Formatter.formatSize(requestedSpace)));
    }

    @Override
    protected ProgressMonitor createWorker() {
        // The same message key fills the first two ListPart texts.
        ListPart<ProgressMonitor> task = new ListPart<ProgressMonitor>(Messages.getString("StartupCheck.MigrationGui.0"), Messages
                .getString("StartupCheck.MigrationGui.0"), Messages.getString("StartupCheck.MigrationGui.1"));
        // The window has no parent shell and is kept in migrationWindow, so waitForCompletion
        // depends on createWorker having run first.
        migrationWindow = new ProgressDialog2(null, task);
        migrationWindow.open();
        return task.getTask();
    }

    @Override
    protected void waitForCompletion() {
        migrationWindow.activate();
    }
}
