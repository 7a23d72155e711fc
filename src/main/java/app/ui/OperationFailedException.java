package app.ui;

/**
 * A transaction could not finish its operation.
 */
public class OperationFailedException extends ServiceException {
}
