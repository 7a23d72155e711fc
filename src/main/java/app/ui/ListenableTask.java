package app.ui;

/**
 * Blocking action of the delete-account dialog that tells its listener when its state changes.
 */
public abstract class ListenableTask implements BlockingAction {

    private volatile BlockingListener listener;

    protected ListenableTask(DeleteAccountFacade facade) {
    }

    @Override
    public void setListener(BlockingListener listener) {
        this.listener = listener;
    }

    protected void notifyListeners() {
        BlockingListener current = listener;
        if (current != null) {
            current.onChanged();
        }
    }
}
