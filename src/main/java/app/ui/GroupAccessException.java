package app.ui;

/**
 * Raised when the user lacks the rights to manage a group; callers show a no-access message.
 */
public class GroupAccessException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
