package app.ui;

/**
 * Upload control that ignores all calls and is never paused.
 */
public class NoOpTransferListener implements UploadControl {

    @Override
    public void attach(CancellableMonitor monitor) {
        // no-op
    }

    @Override
    public void setPause(boolean pause) {
        // no-op
    }

    @Override
    public boolean isPausedNow() {
        return false;
    }

}
