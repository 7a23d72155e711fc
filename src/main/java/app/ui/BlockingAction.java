package app.ui;

/**
 * An action that may display a warning before its execution.
 * 
 */
public interface BlockingAction {

    /**
     * @return true if action must ask for confirmation
     */
    boolean isBlocking();

    /**
     * Performs the action
     */
    void perform();

    /**
     * Whether the action has finished its work.
     */
    boolean isDone();

    /**
     * The listener told when the action's state changes.
     */
    void setListener(BlockingListener listener);

    /**
     * Get the text of the action.
     */
    String getMessage();

    /**
     * Get the help link associated with the action.
     * 
     * @return the help link
     */
    String getLink();
}
