package app.ui;

/**
 * Startup check for available space when running without a GUI: the messages and the migration
 * progress go to the console.
 */
public class StartupChecks extends AbstractMonitor {

    /**
     * Does not free space; it only prints the free and required sizes and the volume root.
     */
    @Override
    protected void expandSpace(PathProvider vInfo, long availableSpace, long requestedSpace) {
        System.out.println(Messages.getString("StartupCheck.FreeSpace.0"));
        System.out.println(Messages.getString("StartupCheck.FreeSpace.1",
                        Formatter.formatSize(availableSpace), vInfo.getRoot(), Formatter.formatSize(requestedSpace)));
    }

    @Override
    protected ProgressMonitor createWorker() {
        return new ConsoleProgressMonitor(System.out);
    }

    /**
     * The console monitor has no window whose loop must run; the migration reports on its own
     * thread.
     */
    @Override
    protected void waitForCompletion() {
    }
}
