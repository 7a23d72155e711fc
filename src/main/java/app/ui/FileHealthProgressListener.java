package app.ui;

/**
 * Monitor that adds byte progress to the health check and aborts it once the dialog is closed.
 */
class FileHealthProgressListener implements ProgressMonitor {
    final FileHealthCheck owner;

    FileHealthProgressListener(FileHealthCheck aOwner) {
        owner = aOwner;
    }

    @Override
    public void setWorked(long aTotalBytes) {
        // ignore
    }

    @Override
    public void worked(long aAmmount) throws TaskAbortException {
        try {
            if (!owner.running)
                throw new TaskAbortException();
            // Size is taken in bytes, matching the byte amounts reported here. An empty file
            // adds no progress.
            long totalBytes = owner.file.getSize();
            // Example: 512 worked of 2048 bytes adds 0.25.
            if (totalBytes > 0)
                owner.progress += aAmmount * 1d / totalBytes;
            // Updates are scheduled on every callback.
            owner.scheduleDelayedUpdate();
        } catch (ContentException e) {
            // ignore
        }
    }

    @Override
    public void setTaskName(String aName) {
        // ignore
    }

    @Override
    public void setSubTask(String aName) {
        // ignore
    }

    @Override
    public void notifyProblem(Throwable aProblem) {
        // ignore
    }

    @Override
    public void addWork(long aBytes) {
        // ignore
    }

    @Override
    public void done() {
        // ignore
    }
}
