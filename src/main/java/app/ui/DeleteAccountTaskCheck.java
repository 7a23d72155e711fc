package app.ui;

/**
 * Blocks the deletion while the task queue still holds work.
 */
public class DeleteAccountTaskCheck extends ListenableTask {

    private boolean blocking;
    private boolean done;

    protected DeleteAccountTaskCheck(DeleteAccountFacade facade) {
        super(facade);
    }

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void perform() {
        blocking = !UserSession3.current().needsSetup();
        done = true;
        notifyListeners();
    }

    @Override
    public String getMessage() {
        return Messages.getString(blocking ? "DeleteUserAccountFacade.TaskCheck.running" : "DeleteUserAccountFacade.TaskCheck.idle");
    }

    @Override
    public String getLink() {
        return ButtonStyles.accountHelpUrl();
    }
}
