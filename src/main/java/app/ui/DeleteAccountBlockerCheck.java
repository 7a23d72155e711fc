package app.ui;

/**
 * Last step of the deletion: blocks while any other step still blocks, and is done once all of
 * them are.
 */
public class DeleteAccountBlockerCheck extends ListenableTask {

    final DeleteAccountFacade facade;

    protected DeleteAccountBlockerCheck(DeleteAccountFacade facade) {
        super(facade);
        this.facade = facade;
    }

    @Override
    public boolean isBlocking() {
        for (BlockingAction step : facade.getSteps()) {
            if (step != this && step.isBlocking()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDone() {
        for (BlockingAction step : facade.getSteps()) {
            if (step != this && !step.isDone()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void perform() {
        notifyListeners();
    }

    @Override
    public String getMessage() {
        return Messages.getString(isBlocking() ? "DeleteUserAccountFacade.BlockerCheck.blocked" : "DeleteUserAccountFacade.BlockerCheck.ok");
    }

    @Override
    public String getLink() {
        return ButtonStyles.accountHelpUrl();
    }
}
