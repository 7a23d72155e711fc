package app.ui;

/**
 * The change conflicts with the current state of the items.
 */
public class ConflictException extends ServiceException {
}
