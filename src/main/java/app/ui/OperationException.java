package app.ui;

/**
 * An operation on items failed while it ran.
 */
public class OperationException extends ServiceException {
}
