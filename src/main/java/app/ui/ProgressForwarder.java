package app.ui;

/**
 * Shows a background progress in the status view: a message opens a progress that is attached to
 * the view's progress listeners, progress updates it, and finishing closes it.
 */
class ProgressForwarder implements ProgressListener5 {

    final FolderView view;
    private ProgressModel progress;

    ProgressForwarder(FolderView view) {
        this.view = view;
    }

    @Override
    public synchronized void onMessage(String message) {
        if (progress != null) {
            progress.finish();
        }
        progress = new ProgressModel(message, 0);
        view.selectionModel.attach(progress);
    }

    @Override
    public synchronized void onProgress(int total, int max) {
        if (progress != null) {
            progress.setProgress(total, max);
        }
    }

    @Override
    public synchronized void onFinished() {
        if (progress != null) {
            progress.finish();
            progress = null;
        }
    }
}
