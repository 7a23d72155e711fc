package app.ui;

/**
 * Callback of a submitted operation that reports its outcome to a listener: null on success, the
 * error otherwise.
 */
public class FinishCallback implements MembersListener {

    private final MembersListener listener;

    public FinishCallback(MembersListener listener) {
        this.listener = listener;
    }

    public void onFinished() {
        listener.onError(null);
    }

    @Override
    public void onError(UserException t) {
        listener.onError(t);
    }
}
