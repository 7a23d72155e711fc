package app.ui;

/**
 * The arguments of a transaction are not valid for its targets.
 */
public class ValidationException extends ServiceException {
}
