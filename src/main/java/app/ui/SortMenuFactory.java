/*
 * Menu action that is always enabled and toggles the given ErrorRequest between paused and
 * running; init sets the label, stores that control and returns this for chaining. Its icon is the
 * control_pause resource whatever the current state.
 */
package app.ui;

public class SortMenuFactory extends MenuAction {
    private ErrorRequest pauseControl;

    public MenuAction init(BrowserContext context, ViewContext viewContext, ErrorRequest pauseControl) {
        super.init(context, Messages.getString("DownloadsPane.PauseAll"), viewContext);
        this.pauseControl = pauseControl;
        return this;
    }

    @Override
    protected boolean checkEnabled() {
        return true;
    }

    @Override
    protected void performAction(FileSelection selection, int index) {
        // Toggles: resumes when paused, pauses otherwise.
        if (this.pauseControl.isPaused()) {
            this.pauseControl.resumeDownloads();
        } else {
            this.pauseControl.pause();
        }
    }

    @Override
    public ImageSource getChildren() {
        return new ResourceIcon("download/control_pause.png");
    }
}
