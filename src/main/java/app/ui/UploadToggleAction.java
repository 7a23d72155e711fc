/*
 * Tray menu entry that pauses uploads when they are running and resumes them when paused, then
 * posts UPLOAD_STATE_CHANGED so the tray tooltip refreshes. Its label is worked out from the
 * current paused state each time getName is called.
 */
package app.ui;

final class UploadToggleAction extends MenuAction {
    
    final UploadManager uploads;

    UploadToggleAction(UploadManager uploadManager) {
        super();
        uploads = uploadManager;
    }

    @Override
    public void performAction(FileSelection ignore, int ignore2) {
        if (uploads.isPaused()) {
            uploads.resume();
        } else {
            uploads.pause();
        }
        // The event source passed is this class's simple name.
        UserSession3.eventBus().postEvent(AppEvent.UPLOAD_STATE_CHANGED, getClass().getSimpleName());
    }

    @Override
    public String getName() {
        if (uploads.isPaused()) {
            return Messages.getString("Systray.ResumeUpload");
        } else {
            return Messages.getString("Systray.PauseUpload");
        }
    }
}
