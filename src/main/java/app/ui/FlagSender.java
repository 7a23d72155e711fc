package app.ui;

/**
 * A task that sends a flag request for the given files.
 * It is scheduled with a delay before the actual submission.
 *
 */
class FlagSender implements Runnable {
    final String type;
    final boolean immediate;
    final FileItem[] files;
    final FlagSubmission owner;

    FlagSender(FlagSubmission mine, String type, boolean immediate, FileItem[] files) {
        this.owner = mine;
        this.type = type;
        this.immediate = immediate;
        this.files = files;
    }

    @Override
    public void run() {
        // The type is converted when the task runs, so an unknown type throws on the executor
        // thread, not in flag().
        new BatchTransaction(FlagSubmission.typeToCode(type), immediate, true, files).registerNonBlocking();
    }
}
