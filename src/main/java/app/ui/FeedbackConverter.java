package app.ui;

/**
 * Result handler that forwards failures as feedback exceptions to a listener.
 *
 */
public class FeedbackConverter implements ResultHandler, Notifiable2 {
    private final String operation;
    private final MembersListener callback;

    /**
     * new handler for given task using default operation name
     */
    public FeedbackConverter(MembersListener forward) {
        this(Messages.getString("ExceptionToFeedbackConverter.Operation"), forward);
    }

    /**
     * new handler for given task and operation name. On success the listener receives null, on failure the wrapped exception.
     */
    public FeedbackConverter(String operation, MembersListener handler) {
        this.operation = operation;
        this.callback = handler;
    }

    /**
     * @param s name of service call or other entity.
     * @return a new UserException that wraps the given cause with a user message.
     */
    private UserException wrapError(String s, Throwable cause) {
        // A null name falls back to the operation name given at construction.
        return new UserException(Messages.getString("ExceptionToFeedbackConverter.failed", s == null ? operation : s), cause);
    }

    @Override
    public void handleCompletion(Transaction t) {
        // Completion is reported as null, which listeners treat as success.
        notifyChange();
    }

    @Override
    public void handleEvent(Transaction t, ServiceException e) {
        // An abort is reported as success, not as a failure.
        if (e instanceof AbortException) {
            notifyChange();
        } else {
            reportError(wrapError(t.getName(), e));
        }
    }

    @Override
    public void onFailure(ChainedIOException e) {
        reportError(wrapError(null, e));
    }

    @Override
    public void onError(SerializableException hr) {
        reportError(wrapError(null, hr));
    }

    /**
     * A null argument means success. Without a callback, every outcome is dropped.
     */
    private void reportError(UserException fb) {
        if (callback != null) {
            callback.onError(fb);
        }
    }

    @Override
    public void notifyChange() {
        // Passes null, so the listener sees a successful result.
        reportError(null);
    }
}
