package app.ui;

/**
 * Startup check for available space.
 * 
 * While a migration runs, a {@link MigrationWindow} is shown as feedback.
 * 
 */
public class StartupSpaceCheck extends StartupCheckBase {

    private MigrationWindow migrationWindow;

    /**
     * Does not free space; it only tells the user the free and required sizes and the volume root.
     */
    @Override
    protected void expandSpace(VolumeInfo vInfo, long availableSpace, long requestedSpace) {
        RootApp app = ServiceLocator.getRootApp();
        app.showMessage(null, Messages2.getString("StartupCheck.FreeSpace.0"), Messages2.getString("StartupCheck.FreeSpace.1",
                        Format.formatSize(availableSpace), vInfo.getRoot(), Format.formatSize(requestedSpace)));
    }

    @Override
    protected StepResult createWorker() {
        // The same message key is passed for the first two arguments.
        MigrationTask task = new MigrationTask(Messages2.getString("StartupCheck.MigrationGui.0"), Messages2
                .getString("StartupCheck.MigrationGui.0"), Messages2.getString("StartupCheck.MigrationGui.1"));
        migrationWindow = new MigrationWindow(null, task);
        migrationWindow.open();
        // The window is opened before the step result is returned, so feedback shows while the
        // migration runs.
        return task.getStepResult();
    }

    @Override
    protected void waitForCompletion() {
        // Waits by activating the migration window rather than joining a thread.
        migrationWindow.activate();
    }
}
