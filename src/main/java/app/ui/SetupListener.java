package app.ui;

/**
 * Object that needs to be notified when {@link UploadRequest} finishes.
 */
public interface SetupListener {
    
    /**
     * Notifies task completion.
     */
    void onSetupComplete();
}
