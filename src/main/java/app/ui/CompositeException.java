package app.ui;

/**
 * Failure while walking the options of a composite element.
 */
public class CompositeException extends RuntimeException {
}
