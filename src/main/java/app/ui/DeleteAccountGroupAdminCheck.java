package app.ui;

/**
 * Blocks the deletion while the user is the only administrator of a group. The groups are read on the account's
 * worker thread; a group that fails to load counts as blocking.
 */
public class DeleteAccountGroupAdminCheck extends ListenableTask implements Runnable {

    final DeleteAccountFacade facade;
    private volatile boolean blocking;
    private volatile boolean done;
    private boolean started;

    protected DeleteAccountGroupAdminCheck(DeleteAccountFacade facade) {
        super(facade);
        this.facade = facade;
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
    public synchronized void perform() {
        if (!started) {
            started = true;
            facade.account.getUserData().execute(this);
        }
    }

    @Override
    public void run() {
        boolean found = false;
        try {
            for (Group2 group : facade.user.getGroups()) {
                try {
                    if (!group.isCompanyGroup() && group.isSoleAdmin()) {
                        found = true;
                        break;
                    }
                } catch (ContentException e) {
                    found = true;
                    break;
                }
            }
        } finally {
            blocking = found;
            done = true;
            notifyListeners();
        }
    }

    @Override
    public String getMessage() {
        return Messages.getString(blocking ? "DeleteUserAccountFacade.GroupAdminCheck.blocked" : "DeleteUserAccountFacade.GroupAdminCheck.ok");
    }

    @Override
    public String getLink() {
        return ButtonStyles.delegateGroupAdminUrl();
    }
}
