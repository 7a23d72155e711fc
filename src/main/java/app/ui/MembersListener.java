package app.ui;

/**
 * Callback receiving the outcome of an operation.
 *
 */

public interface MembersListener {
    /**
     * @param t the error, null on success.
     */
    void onError(UserException t);
}
